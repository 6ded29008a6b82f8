/*
 * Shows the signed-in user's own listings in a pull-to-refresh list and opens the detail screen
 * when a row is tapped. setContentView wires the views and hands the shared entities list to the
 * adapter, and initializeViews then asks for a reload-mode refresh. onRefresh picks the page
 * number, sends a GET request, and its callback fills or clears entities, shows either the list or
 * the message text, and completes the refresh. The currPage field is moved forward before each
 * request and moved back on every failure path, so the page counter follows what was actually
 * loaded.
 */
package com.welvivel.bangmamatao.jingjia.myjingjia;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.jingjia.detail.JingJiaDetailActivity;
import com.welvivel.bangmamatao.jingjia.entity.JingJiaEntity;
import com.welvivel.bangmamatao.jingjia.entity.JingJiaListEntity;
import com.welvivel.bangmamatao.jingjia.myjingjia.adapter.MyJingJiaAdapter;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

/**
 * 
 * 项目名称：bangmamatao
 * 类名称：MyJingJiaActivity
 * 类描述：我的二手界面
 *
 */
public class MyJingJiaActivity extends BaseFragmentActivity implements View.OnClickListener,PullToRefreshView.OnRefreshListener,AdapterView.OnItemClickListener{
	
	private PullToRefreshView home_listview;
	private TextView msgInfoTv;
	private ArrayList<JingJiaEntity> entities;
	/**
	 * Worked example: with currPage at 3, a load-more sets it to 4, and a failure returns it to 3,
	 * so the next load-more asks for page 4 again. A failed reload sets it to 1 and then to 0, so
	 * a later load-more asks for page 1.
	 */
	private int currPage = 1;
	private MyJingJiaAdapter myJingJiaAdapter;
	private CustomProgressDialog progressDialog = null;
	
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.forum_myreview);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的二手");
		msgInfoTv = (TextView) findViewById(R.id.msgInfoTv);
		
		entities = new ArrayList<JingJiaEntity>();
		
		home_listview = (PullToRefreshView) findViewById(R.id.comment_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		home_listview.setDividerHeight(2);
		
		
		myJingJiaAdapter = new MyJingJiaAdapter(this);
		home_listview.setAdapter(myJingJiaAdapter);
		// The same entities list is passed to the adapter again after each successful load in
		// onRefresh.
		myJingJiaAdapter.setEntities(entities);
	}

	@Override
	protected void initializeViews() {
		// Starts the first load; onRefresh is the registered listener, and this is the only place
		// in the class that starts a load.
		home_listview.initRefresh(PullToRefreshView.MODE_RELOAD);
	}

	@Override
	protected void initializeData() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent authorIntent = new Intent(this, JingJiaDetailActivity.class);
		// The entity is read from the parent's adapter rather than from entities, so the lookup
		// uses the adapter's own positions.
		JingJiaEntity entity = (JingJiaEntity) parent.getAdapter().getItem(position);
		// The detail screen receives only this id, under the extra name JingJiaId.
		authorIntent.putExtra("JingJiaId", entity.getId());
		startActivity(authorIntent);
	}
	
	@Override
	public void onRefresh(final int mode) {
		// mode 0 reloads from the first page, otherwise the next page is loaded
		currPage = mode == PullToRefreshView.MODE_RELOAD ? 1 : currPage+1;
		
		String url = "http://api.shop.example/sale/my?page=" + currPage;
		RequestInformation request = new RequestInformation(url, "GET");
		request.setCallback(new JsonCallback<JingJiaListEntity>() {
			@Override
			public void onCallback(JingJiaListEntity callback) {
				stopProgressDialog();
				// A null result is handled like a failure, and the list view is also hidden until
				// a load succeeds.
				if(callback == null) {
					currPage--;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, true);
				} else if (callback.getStat() == 200) {
					msgInfoTv.setVisibility(View.GONE);
					home_listview.setVisibility(View.VISIBLE);
					// Only a reload clears the list; a load-more appends the new page after the
					// rows already shown.
					if(mode == PullToRefreshView.MODE_RELOAD){
						entities.clear();
					}
					// A success with no list adds nothing, but the refresh is still completed and
					// the adapter is notified.
					if(callback.getList() != null){
						entities.addAll(callback.getList());
					}
					myJingJiaAdapter.setEntities(entities);
					home_listview.onRefreshComplete(mode);
					myJingJiaAdapter.notifyDataSetChanged();
				} else {
					stopProgressDialog();
					// On a non-200 status the server's message is shown, but the list view keeps
					// its visibility and its current rows.
					currPage--;
					msgInfoTv.setText(callback.getMsg());
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.onRefreshComplete(mode, true);
				}
			}
			@Override
			public void onFailure(AppException error) {
				stopProgressDialog();
				currPage--;
				// A network failure during a reload empties the rows; during a load-more the pages
				// already shown are kept.
				if (mode == PullToRefreshView.MODE_RELOAD) {
					entities.clear();
					myJingJiaAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, true);
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
			}
			
		}.setReturnType(JingJiaListEntity.class));
		request.execute();
	}
	
	
	private void startProgressDialog() {
		// The dialog is created on first use and reused until stopProgressDialog clears the field.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}
	
	private void stopProgressDialog() {
		// The null check lets every callback path call this even when no dialog was shown.
		// Clearing the field makes the next start build a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
