/*
 * Shows the current user's replies as a paged pull-to-refresh list loaded from the replylist
 * endpoint. onResume asks the list view for a reload, and the list view calls back onRefresh.
 * onRefresh builds the page URL from currPage, and its JSON callback either clears entities (on
 * reload) or appends to it; entities is the same list instance the adapter holds. Tapping a row
 * opens the detail screen with that row's id, and the left header button closes the screen.
 */
package com.welvivel.bangmamatao.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.find.adapter.ReplysAdapter;
import com.welvivel.bangmamatao.find.entity.ReplysEntity;
import com.welvivel.bangmamatao.find.entity.ReplysListEntity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshViewWithDismiss;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandDetailActivity;
import com.welvivel.bangmamatao.views.CustomProgressDialog;
import com.welvivel.bangmamatao.views.SecondHandPopupWindow;

import java.util.ArrayList;

/**
 * 我的回复
 */
@SuppressLint("ValidFragment")
public class ReplysActivity extends BaseFragmentActivity implements View.OnClickListener,  PullToRefreshViewWithDismiss.OnRefreshListener, AdapterView.OnItemClickListener{
    /**
     * Intent extra key for the tapped reply's id; it has the same text as the plaza screen's key,
     * so the detail screen reads both the same way.
     */
    public static final String SecondHandId = "SecondHandId";

    /**
     * Built lazily by startProgressDialog; stopProgressDialog dismisses it and sets it to null, so
     * the next start creates a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;
	private PullToRefreshViewWithDismiss home_listview;
	private ReplysAdapter secondHandFragmentAdapter;
	
	/**
	 * Given to the adapter by reference, so onRefresh clears or extends it in place and then
	 * notifies the adapter.
	 */
	private ArrayList<ReplysEntity> entities;
	private TextView msgInfoTv; //加载提示

	//默认从第一页开始请求数据
	private int currPage = 1;
	private int mHeaderHeight;
	private SecondHandPopupWindow mChatPopupWindow;
	@Override
	protected void setContentView() {
		// Reuses an existing list layout and relabels its title.
		setContentView(R.layout.bangmamatao_shaiwu_layout);
		msgInfoTv = (TextView) findViewById(R.id.msgInfoTv);
		TextView tv_select = (TextView) findViewById(R.id.tv_select);
		tv_select.setText("我的回复");
		ImageView righButton = (ImageView) findViewById(R.id.iv_take_photo);
		righButton.setOnClickListener(this);
		ImageView iv_left_popup = (ImageView) findViewById(R.id.iv_left_popup);
		iv_left_popup.setOnClickListener(this);
		
		entities = new ArrayList<ReplysEntity>();
		
		home_listview = (PullToRefreshViewWithDismiss) findViewById(R.id.pull_to_refresh_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		home_listview.setDividerHeight(0);
		
		secondHandFragmentAdapter = new ReplysAdapter(ReplysActivity.this);
		home_listview.setAdapter(secondHandFragmentAdapter);
		secondHandFragmentAdapter.setEntities(entities);
		
		View add_and_mylist_layout = findViewById(R.id.add_and_mylist_layout);
		// Hides the floating add and jump-to-top buttons for this screen.
		add_and_mylist_layout.setVisibility(View.GONE);
		ImageView add_button = (ImageView) findViewById(R.id.add_button);
		add_button.setOnClickListener(this);
		ImageView mylist_button = (ImageView) findViewById(R.id.mylist_button);
		mylist_button.setOnClickListener(this);
	}

	@Override
	protected void initializeViews() {

	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_popup:
			finish();
			break;
		case R.id.iv_take_photo:
			if (mChatPopupWindow != null)
			mChatPopupWindow.showAtLocation((View) findViewById(R.id.topLayout), Gravity.TOP|Gravity.RIGHT, 30, mHeaderHeight + 55);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent authorIntent = new Intent(ReplysActivity.this, SecondHandDetailActivity.class);
        // Reads the row through the parent's adapter and passes only its id, with no bid extra as
        // the plaza list sends.
        authorIntent.putExtra(SecondHandId,((ReplysEntity)parent.getAdapter().getItem(position)).getId());
        startActivity(authorIntent);
    }
	@Override
	public void onRefresh(int mode) {
		// A reload resets to page 1, and any other mode pre-increments currPage; each failure path
		// decrements it again, so a retry asks for the same page. Example: from page 2, load-more
		// asks for 3, and a failure returns currPage to 2.
		currPage = mode == PullToRefreshViewWithDismiss.MODE_RELOAD ? 1 : ++currPage;
	    StringBuilder sb = new StringBuilder("http://phone.mall.example/bbs/replylist" + "?page=" + currPage);
		RequestInformation request = new RequestInformation(sb.toString(), "GET");
		request.setCallback(new JsonCallback<ReplysListEntity>() {
			@Override
			public void onCallback(ReplysListEntity callback) {
				stopProgressDialog();
				// A null result hides the list and shows the generic failure text.
				if (callback == null) {
					currPage--;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, true, false);
				} else if (callback.getStat() == 200) {
					msgInfoTv.setVisibility(View.GONE);
					home_listview.setVisibility(View.VISIBLE);
					
					// Only a reload empties the rows; load-more keeps them and appends the new
					// page at the end.
					if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
						entities.clear();
					}
					if (callback.getList() != null) {
						entities.addAll(callback.getList());
					}
					secondHandFragmentAdapter.setEntities(entities);
					home_listview.onRefreshComplete(mode);
					secondHandFragmentAdapter.notifyDataSetChanged();
				} else {
					stopProgressDialog();
					currPage--;
					msgInfoTv.setText(callback.getMsg());
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.onRefreshComplete(mode, true, false);
				}
			}

			@Override
			public void onFailure(AppException e) {
				stopProgressDialog();
				currPage--;
				// A transport failure empties the list on a reload; a failed load-more keeps the rows.
				if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
					entities.clear();
					secondHandFragmentAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, true, false);
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
			}
		}.setReturnType(ReplysListEntity.class));
		request.execute();
	}

	// 进度条
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	// 关闭进度条
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from page 1, so returning from a detail screen shows fresh replies.
		home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);
	}
}
