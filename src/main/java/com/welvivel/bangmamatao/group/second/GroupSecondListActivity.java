/*
 * Shows the items of one group picked from the group list. The GroupEntity passed in the intent
 * fills a header above the list and supplies the gid for paged GET requests. setContentView wires
 * the views and the adapter and opens the progress dialog. Each onResume starts a reload, and
 * onRefresh requests a page whose callback updates the entities list shared with the adapter.
 * Paging uses the same counter as the group list, and the page is rolled back on failure.
 */
package com.welvivel.bangmamatao.group.second;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.group.entity.GroupEntity;
import com.welvivel.bangmamatao.group.second.adapter.GroupSecondAdapter;
import com.welvivel.bangmamatao.group.second.entity.GroupSecondEntity;
import com.welvivel.bangmamatao.group.second.entity.GroupSecondListEntity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class GroupSecondListActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener {

	private PullToRefreshView home_listview;
	private GroupSecondAdapter groupSecondAdapter;
	private TextView msgInfoTv;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Page last requested: 1 on reload, raised by one for load-more, lowered by one after any
	 * failed or rejected response.
	 */
	private int currPage = 1;
	private ArrayList<GroupSecondEntity> entities;
	/**
	 * Must match the sender's key; the extra is read back as a serialized GroupEntity.
	 */
	public static final String GroupId = "GroupId";
	private GroupEntity groupEntity;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_group_second_layout);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("品牌团");
		// The header and every request URL read this entity, so the activity needs the extra to be
		// present.
		groupEntity = (GroupEntity) getIntent().getSerializableExtra(GroupId);
		msgInfoTv = (TextView) findViewById(R.id.msgInfoTv);
		entities = new ArrayList<GroupSecondEntity>();
		home_listview = (PullToRefreshView) findViewById(R.id.pull_to_refresh_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);

		 // A single header view, built once here, shows the group's icon, name, buyer count and
		 // time left above the item rows.
		 View globalListViewHeader = LayoutInflater.from(this).inflate(R.layout.layer_group_header,null);
		 home_listview.setHeaderDividersEnabled(false);
		 home_listview.addHeaderView(globalListViewHeader);
		 ImageView icon_iv = (ImageView) globalListViewHeader.findViewById(R.id.iv_brand_image);
		 ImageLoader.getInstance().displayImage(groupEntity.getIcon(),icon_iv, BangMaMaTaoApplication.getGlobalImgOptions());
		 TextView tv_brand_name = (TextView) globalListViewHeader.findViewById(R.id.tv_brand_name);
		 tv_brand_name.setText(groupEntity.getName());
		 TextView tv_person_acount = (TextView) globalListViewHeader.findViewById(R.id.tv_person_acount);
		 tv_person_acount.setText(groupEntity.getPeople()+"人已购买");
		 TextView tv_time_left = (TextView) globalListViewHeader.findViewById(R.id.tv_time_left);
		 tv_time_left.setText(groupEntity.getExpired_time());
		 // A null today value, or any value other than "1", hides the new badge.
		 if (!"1".equals(groupEntity.getToday())) {
			 globalListViewHeader.findViewById(R.id.tv_brand_new).setVisibility(View.GONE);
		}
		groupSecondAdapter = new GroupSecondAdapter(this);
		home_listview.setAdapter(groupSecondAdapter);
		groupSecondAdapter.setEntities(entities);

		startProgressDialog();
	}

	@Override
	protected void initializeViews() {
		
	}

	@Override
	protected void initializeData() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from page 1.
		home_listview.initRefresh(PullToRefreshView.MODE_RELOAD);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh(final int mode) {
		// mode 0 reloads from the first page, anything else loads the next page
		currPage = mode == PullToRefreshView.MODE_RELOAD ? 1
				: ++currPage;
		// Example: for a group whose id is 7, the second load-more after a reload requests
		// page=3&gid=7.
		StringBuilder builder = new StringBuilder(
				"http://phone.shop.example/groupon/brand" + "?page=" + currPage
						+ "&gid=" + groupEntity.getId());
		RequestInformation requestInformation = new RequestInformation(
				builder.toString(), "GET");
		requestInformation
				.setCallback(new JsonCallback<GroupSecondListEntity>() {
					@Override
					public void onFailure(AppException t) {
						stopProgressDialog();
						// Lets a retry repeat the same page. After a failed mode-0 reload,
						// currPage is 0, so the next load-more asks for page 1. Only a failed
						// reload empties the list; a failed load-more keeps the rows shown.
						--currPage;
						if (mode == PullToRefreshView.MODE_RELOAD) {
							entities.clear();
							groupSecondAdapter.notifyDataSetChanged();
						}
						// Completion is reported with true on every path in this class, and the
						// failure paths leave the footer as it was.
						home_listview.onRefreshComplete(mode, true);
						msgInfoTv.setText(R.string.get_info_fail);
						msgInfoTv.setVisibility(View.VISIBLE);

					}

					@Override
					public void onCallback(GroupSecondListEntity callback) {
						stopProgressDialog();
						if (callback == null) {
							--currPage;
							msgInfoTv.setText(R.string.get_info_fail);
							msgInfoTv.setVisibility(View.VISIBLE);
							// Hides the whole list, header included, leaving only msgInfoTv
							// visible until a load succeeds.
							home_listview.setVisibility(View.GONE);
							home_listview.onRefreshComplete(mode, true);
							return;
						}
						// Only stat 200 counts as success; other codes show the server's msg text
						// and roll the page back.
						if (callback.getStat() == 200) {
							msgInfoTv.setVisibility(View.GONE);
							home_listview.setVisibility(View.VISIBLE);
							// A reload clears the rows and enables the footer whatever comes back;
							// a load-more enables it only if rows arrived, otherwise paging stops.
							if (mode == PullToRefreshView.MODE_RELOAD) {
								home_listview.enableFooter(true);
								entities.clear();
							} else if (callback.getList() != null
									&& callback.getList().size() > 0) {
								home_listview.enableFooter(true);
							} else {
								home_listview.enableFooter(false);
							}
							if (callback.getList() != null) {
								entities.addAll(callback.getList());
							
							}
							// Passes the same list instance again; the redraw comes from
							// notifyDataSetChanged after the in-place change.
							groupSecondAdapter.setEntities(entities);
							groupSecondAdapter.notifyDataSetChanged();
							home_listview.onRefreshComplete(mode, true);
						} else {
							stopProgressDialog();
							--currPage;
							msgInfoTv.setText(callback.getMsg());
							msgInfoTv.setVisibility(View.VISIBLE);
							home_listview.onRefreshComplete(mode, true);
						}
					}

				}.setReturnType(GroupSecondListEntity.class));
		requestInformation.execute();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Clearing the field lets startProgressDialog build a new dialog if it is called again.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
