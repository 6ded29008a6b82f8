/*
 * Shows the experience list page by page in a pull-to-refresh list, reloading from page 1 on
 * pull-down and appending the next page on load-more. setContentView wires up the views and binds
 * the adapter to the entities list once; after that the same list is cleared or appended to in
 * place. onResume starts a reload through the list view, which reaches onRefresh. onRefresh moves
 * currPage and sends a GET, and its callback either merges the returned rows or undoes the page
 * move and shows an error text. Tapping a row opens the detail screen with that row's id.
 */
package com.welvivel.bangmamatao.experience;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.experience.adapter.ExperienceFragmentAdapter;
import com.welvivel.bangmamatao.experience.detail.NewExperienceDetailActivity;
import com.welvivel.bangmamatao.experience.entity.ExperienceEntity;
import com.welvivel.bangmamatao.experience.entity.ExperienceListEntity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ExperienceActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener{

	/**
	 * Intent extra key under which the tapped entry's id is sent to the detail screen.
	 */
	public static final String ExperenceId = "ExperenceId";
	/**
	 * 经验列表
	 */
	private PullToRefreshView home_listview;
	private ArrayList<ExperienceEntity> entities;
	private CustomProgressDialog progressDialog = null;
	private ExperienceFragmentAdapter experienceListViewAdapter;
	/**
	 * Number of the last page requested; starts at 1 and is moved back by one whenever a request
	 * fails.
	 */
	private int currPage=1;
	private TextView msgInfoTv;
	
	
	/* (non-Javadoc)
	 * @see com.welvivel.bangmamatao.BaseFragmentActivity#setContentView()
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.bangmamatao_experience_layout);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("经验");
		msgInfoTv = (TextView) findViewById(R.id.msgInfoTv);
		// Created once here; the adapter and the request callbacks share this one instance for the
		// life of the screen.
		entities = new ArrayList<ExperienceEntity>();
		home_listview = (PullToRefreshView) findViewById(R.id.pull_to_refresh_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		
		View listHeadView = LayoutInflater.from(this).inflate(R.layout.layer_experience_header, null);
		home_listview.addHeaderView(listHeadView, null, false);
        home_listview.setHeaderDividersEnabled(false);
        
		experienceListViewAdapter = new ExperienceFragmentAdapter(this);
		home_listview.setAdapter(experienceListViewAdapter);
		experienceListViewAdapter.setEntities(entities);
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
		// initRefresh(PullToRefreshView.MODE_RELOAD) runs on every resume, not only the first time the screen is shown.
		home_listview.initRefresh(PullToRefreshView.MODE_RELOAD);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent authorIntent = new Intent(this, NewExperienceDetailActivity.class);
		ExperienceEntity entity = (ExperienceEntity) parent.getAdapter().getItem(position);
		authorIntent.putExtra(ExperenceId, entity.getId());
		startActivity(authorIntent);
	}

	@Override
	public void onRefresh(final int mode) {
		// 0 为下拉刷新，从第一页开始；否则加载下一页
		if (mode == PullToRefreshView.MODE_RELOAD) {
			// Example: after three load-mores currPage is 4, and a failure sets it back to 3; a
			// failed reload leaves it at 0, so a load-more that follows asks for page 1.
			currPage = 1;
		} else {
			currPage += 1;
		}
		// 获得经验列表
		StringBuilder sb = new StringBuilder("http://api.example/share/?page="+currPage);
		String url = sb.toString();
		RequestInformation request = new RequestInformation(url, "GET");
		request.setCallback(new JsonCallback<ExperienceListEntity>() {
			public void onCallback(ExperienceListEntity result) {
				stopProgressDialog();
				// A null result counts as a failure. The page is undone, the refresh ends and the
				// list is hidden behind the error text until a load succeeds.
				if(result == null){
					currPage -= 1;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, true);
				} else if(result.getStat() == 200){
					msgInfoTv.setVisibility(View.GONE);
					home_listview.setVisibility(View.VISIBLE);
					// A reload replaces the rows; a load-more keeps them and adds the new page
					// after them.
					if(mode == PullToRefreshView.MODE_RELOAD){
						entities.clear();
					}
					if (result.getList() != null) {
						entities.addAll(result.getList());
					}
					// The adapter already holds this list, so this only sets the same reference
					// again before the redraw.
					experienceListViewAdapter.setEntities(entities);
					experienceListViewAdapter.notifyDataSetChanged();
					home_listview.onRefreshComplete(mode, true);
				} else {
					// Any status other than 200 shows the server's message while the list stays
					// visible with its rows; the dialog was already dismissed above, so this call
					// finds it null and does nothing.
					stopProgressDialog();
					currPage -= 1;
					msgInfoTv.setText(result.getMsg());
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.onRefreshComplete(mode, true);
				}
			}
			public void onFailure(final AppException exception) {
				stopProgressDialog();
				currPage -= 1;
				// A failed pull-down empties the list; a failed load-more keeps the rows shown. The
				// page counter is undone as in the other failure paths.
				if (mode == PullToRefreshView.MODE_RELOAD) {
					entities.clear();
					experienceListViewAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, true);
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
			}
		}.setReturnType(ExperienceListEntity.class));
		request.execute();
	}
	
	/**
	 * 等待提示框
	 */
	private void startProgressDialog(){
		// Builds the dialog on first use and reuses it until stopProgressDialog drops it.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog(){
		// Setting the field to null makes repeat calls do nothing and makes the next start build a
		// fresh dialog.
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	
}
