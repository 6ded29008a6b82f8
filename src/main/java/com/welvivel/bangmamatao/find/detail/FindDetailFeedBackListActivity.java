/*
 * Shows a pageable list of entries fetched from a server menu endpoint, with pull-to-refresh for
 * reloading and loading more. setContentView seeds the list with five local entries and hands that
 * list to the adapter. Each onRefresh call works out the page number, requests that page and, on a
 * 200 reply, replaces or extends the same list before notifying the adapter. currPage is stepped
 * back after every failed or rejected reply, so the next load-more asks for that page again.
 */
package com.welvivel.bangmamatao.find.detail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.find.detail.adapter.FindDetaialFeedBackListAdapter;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;
import com.welvivel.bangmamatao.specialsell.entity.ProductListEntity;

import java.util.ArrayList;

public class FindDetailFeedBackListActivity extends BaseFragmentActivity
		implements View.OnClickListener, PullToRefreshView.OnRefreshListener,
		AdapterView.OnItemClickListener {

	// 数据
	private FindDetaialFeedBackListAdapter backListAdapter;
	private TextView msgInfoTv;
	private PullToRefreshView home_listview;
	/**
	 * The page last requested; it starts at 1 and a reload sets it back to 1.
	 */
	private int currPage = 1;
	/** 当前菜单列表内容 */
	private ArrayList<ProductEntity> entities;

	@Override
	protected void setContentView() {
		setContentView(R.layout.find_detail_feedback_listview);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("所有评论");

		msgInfoTv = (TextView) findViewById(R.id.msgInfoTv);
		// This one list is handed to the adapter, and onRefresh later clears or extends it in
		// place.
		entities = new ArrayList<ProductEntity>();

		// Adds five local entries with ids "01", "11", "21", "31" and "41", so the list has rows
		// before any reply arrives; a successful reload clears them.
		for (int i = 0; i < 5; i++) {
			ProductEntity productEntity = new ProductEntity();
			productEntity.setId(i + "1");
			entities.add(productEntity);
		}

		home_listview = (PullToRefreshView) findViewById(R.id.pull_to_refresh_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		backListAdapter = new FindDetaialFeedBackListAdapter(this);
		home_listview.setAdapter(backListAdapter);
		backListAdapter.setEntities(entities);
		home_listview.initRefresh(PullToRefreshView.MODE_RELOAD);
	}

	@Override
	protected void initializeViews() {
	}

	@Override
	protected void initializeData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the adapter's static selection to none each time this screen returns to the
		// front.
		FindDetaialFeedBackListAdapter.setSelectedPosition(-1);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh(final int mode) {
		// mode 0 reloads from the first page, otherwise the next page is requested
		currPage = mode == PullToRefreshView.MODE_RELOAD ? 1 : currPage + 1;
		// For example, a load-more that follows page 2 builds .../index/menu/3.
		StringBuilder sb = new StringBuilder("http://phone.shop.example/index/menu/"
				+ currPage);

		RequestInformation re = new RequestInformation(sb.toString(),
				"GET");
		re.setCallback(new JsonCallback<ProductListEntity>() {

			@Override
			public void onCallback(ProductListEntity json) {
				if (json == null) {
					// A null reply hides the list and shows the failure text; stepping the page
					// back, for example from 3 to 2, makes the next load-more request page 3
					// again.
					currPage--;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, false);
				} else {
					if (json.getStat() == 200) {
						msgInfoTv.setVisibility(View.GONE);
						home_listview.setVisibility(View.VISIBLE);
						if (mode == PullToRefreshView.MODE_RELOAD) {
							entities.clear();
						}
						// On a reload the old rows, including the initial five, are dropped first;
						// a load-more appends to the rows already shown.
						entities.addAll(json.getGoods());
						backListAdapter.setEntities(entities);
						home_listview.onRefreshComplete(mode);
						backListAdapter.notifyDataSetChanged();
					} else {
						// A rejected reply steps the page back and shows the server message, but
						// unlike the null case it leaves the list visible.
						currPage--;
						msgInfoTv.setText(json.getMsg());
						msgInfoTv.setVisibility(View.VISIBLE);
						home_listview.onRefreshComplete(mode, true);
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				currPage--;
				// Only a failed reload empties the list; a failed load-more keeps what is shown.
				if (mode == PullToRefreshView.MODE_RELOAD) {
					entities.clear();
					backListAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, true);
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
			}

		}.setReturnType(ProductListEntity.class));
		re.execute();
	}
}
