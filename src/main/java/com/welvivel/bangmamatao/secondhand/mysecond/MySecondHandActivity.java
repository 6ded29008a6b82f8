/*
 * Lists the user's posts page by page in a pull-to-refresh list and opens a post's detail when a
 * row is tapped. initializeViews starts the refresh view in MODE_RELOAD, and initializeData is
 * empty. Loads arrive through onRefresh, which sets currPage, requests that page with the id from
 * the intent and merges the result into the entities list shared with the adapter. Every failure
 * path lowers currPage again, so the next load-more asks for the same page.
 */
package com.welvivel.bangmamatao.secondhand.mysecond;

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
import com.welvivel.bangmamatao.find.FindFragment;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandDetailActivity;
import com.welvivel.bangmamatao.secondhand.entity.SecondHandEntity;
import com.welvivel.bangmamatao.secondhand.entity.SecondHandListEntity;
import com.welvivel.bangmamatao.secondhand.mysecond.adapter.MySecondHandAdapter;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

/**
 * Description: <我的发的Activity>
 */
public class MySecondHandActivity extends BaseFragmentActivity implements View.OnClickListener,
		PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener {
	/**
	 * The page last requested, starting at 1. A failed reload leaves it at 0, so the next
	 * load-more requests page 1 again.
	 */
	private int currPage = 1;
	/**
	 * Read from the intent under FindFragment.FIND_LIST_ID_KEY and sent as the id of every page
	 * request.
	 */
	private String findlist_id;
	private PullToRefreshView home_listview;
	/**
	 * Shows the failure or server message text; the success path hides it.
	 */
	private TextView msgInfoTv;
	private ArrayList<SecondHandEntity> entities;
	private MySecondHandAdapter mySecondHandAdapter;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void setContentView() {
		setContentView(R.layout.forum_myreview);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);

		findlist_id = getIntent().getStringExtra(FindFragment.FIND_LIST_ID_KEY);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("我的帖子");
		msgInfoTv = (TextView) findViewById(R.id.msgInfoTv);
		entities = new ArrayList<SecondHandEntity>();
		home_listview = (PullToRefreshView) findViewById(R.id.comment_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);

		mySecondHandAdapter = new MySecondHandAdapter(this);
		home_listview.setAdapter(mySecondHandAdapter);
		// The adapter gets this list here, and onRefresh changes it in place and passes it again
		// before notifying.
		mySecondHandAdapter.setEntities(entities);
	}

	@Override
	protected void initializeViews() {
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
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent authorIntent = new Intent(MySecondHandActivity.this, SecondHandDetailActivity.class);
		// The tapped item is cast to SecondHandEntity, and only its id is passed on, under the key
		// SecondHandId.
		authorIntent.putExtra("SecondHandId", ((SecondHandEntity) parent.getAdapter().getItem(position)).getId());
		startActivity(authorIntent);
	}

	@Override
	public void onRefresh(final int mode) {
		// mode 0 reloads from the first page, anything else loads the next page
		currPage = mode == PullToRefreshView.MODE_RELOAD ? 1 : ++currPage;
		StringBuilder sb = new StringBuilder("http://api.market.example/bbs/my?page=" + currPage + "&id=" + findlist_id);
		RequestInformation request = new RequestInformation(sb.toString(), "GET");
		request.setCallback(new JsonCallback<SecondHandListEntity>() {
			@Override
			public void onCallback(SecondHandListEntity callback) {
				stopProgressDialog();
				// A null result hides the list until a load succeeds and shows the failure text.
				// The error-stat path keeps the list visible.
				if (callback == null) {
					currPage--;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					// The extra true argument is passed on every failure path and never on
					// success.
					home_listview.onRefreshComplete(mode, true);
				} else if (callback.getStat() == 200) {
					msgInfoTv.setVisibility(View.GONE);
					home_listview.setVisibility(View.VISIBLE);
					// Only a reload clears first, so a load-more appends: 10 rows plus a 10-row
					// second page gives 20.
					if (mode == PullToRefreshView.MODE_RELOAD) {
						entities.clear();
					}
					if (callback.getList() != null) {
						entities.addAll(callback.getList());
					}
					mySecondHandAdapter.setEntities(entities);
					home_listview.onRefreshComplete(mode);
					mySecondHandAdapter.notifyDataSetChanged();
				} else {
					stopProgressDialog();
					currPage--;
					// A non-200 stat rolls back the page and shows the server message, but keeps
					// the list visible with its rows intact.
					msgInfoTv.setText(callback.getMsg());
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.onRefreshComplete(mode, true);
				}
			}

			@Override
			public void onFailure(AppException e) {
				stopProgressDialog();
				currPage--;
				// A network failure on a reload empties the stored entities, a failed load-more
				// keeps them; the page counter is rolled back.
				if (mode == PullToRefreshView.MODE_RELOAD) {
					entities.clear();
					mySecondHandAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, true);
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
			}
		}.setReturnType(SecondHandListEntity.class));
		request.execute();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog exists; otherwise it dismisses the dialog and drops it, so the
	 * next start builds a new one.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
