/*
 * Shows exchange records as a paged pull-to-refresh list. setContentView hands one shared,
 * initially empty list to TaskAdapter and registers this activity for refresh, click and
 * item-click events. onRefresh fetches one page, then either replaces the list (reload) or appends
 * to it (load-more), and notifies the adapter. currPage tracks the last page loaded and is rolled
 * back whenever a request fails. Clicks and item taps first send a user with no user info to
 * login, and a user whose step is 0 to birthday selection.
 */
package com.welvivel.bangmamatao.personal.duihuan;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.MobileConfig;
import com.jack.utils.Trace;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.guide.PickBirthDayActivity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.adapter.TaskAdapter;
import com.welvivel.bangmamatao.personal.entity.TaskGoodEntity;
import com.welvivel.bangmamatao.personal.entity.TaskStatusListEntity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

public class DuiHuanListActivity extends BaseFragmentActivity implements
		PullToRefreshView.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshView home_listview;
	/**
	 * Last page requested. It starts at 1 and is stepped back after a failed load, so the next
	 * load-more asks for the same page again.
	 */
	private int currPage = 1;
	private CustomProgressDialog progressDialog = null;

	private TaskAdapter taskAdapter;
	private ArrayList<TaskGoodEntity> entities;
	/**
	 * Message view shown over the list for errors and hidden after a successful page.
	 */
	private TextView msgInfoTv;
	public static MobileConfig config = MobileConfig
			.getMobileConfig(BangMaMaTaoApplication.mContext);

	@Override
	protected void setContentView() {
		setContentView(R.layout.bangmamatao_duihuan_list_layout);
		LinearLayout rl_back = (LinearLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的兑换");

		TextView iv_send = (TextView) findViewById(R.id.iv_send);
		iv_send.setVisibility(View.INVISIBLE);

		msgInfoTv = (TextView) findViewById(R.id.msgInfoTv);
		home_listview = (PullToRefreshView) findViewById(R.id.pull_to_refresh_listview);
		home_listview.setHeaderDividersEnabled(false);

		taskAdapter = new TaskAdapter(this);

		entities = new ArrayList<TaskGoodEntity>();
		// onRefresh later fills this same instance in place, so the adapter sees the new rows
		// after notifyDataSetChanged without being handed a new list.
		taskAdapter.setEntities(entities);// 先加入空的，把自己有关的参数加到entities里面去
		home_listview.setAdapter(taskAdapter);
		home_listview.setOnItemClickListener(this);
		home_listview.setOnRefreshListener(this);
		home_listview.initRefresh(PullToRefreshView.MODE_RELOAD);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh(final int mode) {
		// A reload always restarts at page 1. A load-more moves one past the last page, for
		// example from 3 to 4, and any failure below returns it to 3.
		currPage = (mode == PullToRefreshView.MODE_RELOAD ? 1 : currPage + 1);

		StringBuilder sb = new StringBuilder(
				"http://api.shop.example/index/duihuan?page=" + currPage);
		Trace.d("duihuan list page=" + currPage);
		RequestInformation request = new RequestInformation(sb.toString(),
				"GET");
		request.setCallback(new JsonCallback<TaskStatusListEntity>() {

			@Override
			public void onCallback(TaskStatusListEntity callback) {
				stopProgressDialog();
				// A null result keeps the rows already shown and disables the footer, so load-more
				// stays off until a successful reload turns it back on.
				if (callback == null) {
					currPage--;
					msgInfoTv.setText(R.string.get_info_fail);// 获取数据失败
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.VISIBLE);
					home_listview.onRefreshComplete(mode, false);
					home_listview.enableFooter(false);
				} else if (callback.getStat() == 200) {
					msgInfoTv.setVisibility(View.GONE);
					// The list is cleared only on reload, so load-more pages pile up after the
					// earlier ones.
					if (mode == PullToRefreshView.MODE_RELOAD)
						entities.clear();
					if (callback.getList() != null) {
						entities.addAll(callback.getList());
					}
					taskAdapter.setEntities(entities);
					taskAdapter.notifyDataSetChanged();
					home_listview.onRefreshComplete(mode, true);
					// The footer stays on after a reload even if that reload returned nothing. A
					// load-more page that is empty or missing turns it off, which ends paging.
					if (mode == PullToRefreshView.MODE_RELOAD
							|| (callback.getList() != null && callback.getList()
									.size() > 0)) {
						home_listview.enableFooter(true);
					} else {
						home_listview.enableFooter(false);
					}
				} else {
					// Non-200 replies show the server message in place of the list and keep the
					// rows already loaded.
					stopProgressDialog();
					currPage--;
					msgInfoTv.setText(callback.getMsg());
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.onRefreshComplete(mode, false);
					home_listview.enableFooter(false);
				}

			}

			@Override
			public void onFailure(final AppException ex) {
				stopProgressDialog();
				currPage--;
				// Unlike a null result, a failed reload empties the list, so no old rows remain
				// under the error message.
				if (mode == PullToRefreshView.MODE_RELOAD) {
					entities.clear();
					taskAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, false);
				home_listview.enableFooter(false);
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
			}

		}.setReturnType(TaskStatusListEntity.class));
		request.execute();
	}

	@Override
	protected void initializeViews() {
	}

	@Override
	protected void initializeData() {
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// The login and step checks run before the switch. While either condition holds, even the
		// back button opens login or birthday selection instead of closing the screen.
		BangMaMaTaoApplication mynetApp = (BangMaMaTaoApplication) getApplication();
		if (mynetApp.getUserInfo() == null) {
			Intent intent = new Intent(DuiHuanListActivity.this,
					LoginActivity.class);
			startActivity(intent);
			Utils.showMessage("您还没登陆");
			return;
		} else if (mynetApp.step == 0) {
			startActivity(new Intent(this, PickBirthDayActivity.class));
			return;
		}
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,

	long id) {
		if (BangMaMaTaoApplication.getUserInfo() == null) {
			Intent intent = new Intent(DuiHuanListActivity.this,
					LoginActivity.class);
			startActivity(intent);
			Utils.showMessage("您还没登陆");
			return;
		} else if (BangMaMaTaoApplication.step == 0) {
			startActivity(new Intent(this, PickBirthDayActivity.class));
			return;
		}
		TaskGoodEntity task = (TaskGoodEntity) parent
				.getAdapter().getItem(position);
		// Only statuses 0 and 1 give feedback; tapping an entry with any other status, such as -1,
		// does nothing.
		if (task.getStatus().equals("0")) {//0等待处理，1已处理
			Utils.showMessage("你已兑换的商品正在处理中，如有问题请与客服联系");
		} else if (task.getStatus().equals("1")) {//0等待处理，1已处理
			Utils.showMessage("你已兑换的商品已发货，如有问题请与客服联系");
		} 

	}

}
