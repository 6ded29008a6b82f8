/*
 * Paged grid of find entries with pull-to-refresh, opening FindDetailActivity on item click. init
 * wires a PullToRefreshGridView: a scroll listener asks for a mode-2 (next page) refresh near the
 * end, and initUIAction sets the adapter and asks for a mode-1 reload. onRefresh requests one page
 * and adds it to entities, which are then pushed into FindListAdapter. currPage and isLoadingData
 * are shared between onRefresh and its callbacks, and every callback path clears the flag and ends
 * the refresh.
 */
package com.welvivel.bangmamatao.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BaseFragment;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.find.adapter.FindListAdapter;
import com.welvivel.bangmamatao.find.detail.FindDetailActivity;
import com.welvivel.bangmamatao.find.entity.FindEntity;
import com.welvivel.bangmamatao.find.entity.FindListEntity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshBase;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshGridView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

public class FindFragment1 extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener{
	private View view;
	private PullToRefreshGridView pullToRefreshGridView;
	private GridView mGridView;
	private FindListAdapter mAdapter;
	/**
	 * Entries gathered across pages; they are cleared only on a successful mode-1 reply and passed
	 * to the adapter after each page.
	 */
	private ArrayList<FindEntity> entities = new ArrayList<FindEntity>();
	private CustomProgressDialog progressDialog = null;
	/**
	 * Last page requested; onRefresh moves it forward and the error paths move it back.
	 */
	private int currPage = 1;
	/**
	 * Stops overlapping requests: onRefresh returns at once while this is set, and both callbacks
	 * clear it.
	 */
	private boolean isLoadingData = false;
	public static final int PULL_TO_REFRESH_ID = 1008611;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.coming_soon_layout, null);
		return view;
	}
	
	protected void init(View view) {
		pullToRefreshGridView = (PullToRefreshGridView)view.findViewById(R.id.pull_refresh_grid);
		pullToRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Asks for the next page when the grid cannot show every item at once and the last
				// visible position is the second to last; with 20 items, that is position 18.
				// Repeated scroll events during a load are ignored by onRefresh's busy check.
				if (visibleItemCount != totalItemCount && view.getLastVisiblePosition() == (view.getCount() - 2)) {
					// 存在下一页
					pullToRefreshGridView
							.setRefreshing(2);
				} 
			}
			
		});
			// Must run before the item listener is attached, because it is what assigns mGridView.
			initUIAction();
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent authorIntent = new Intent(getActivity(),FindDetailActivity.class);
					startActivity(authorIntent);
				}
			});
	}

	protected void initUIAction() {
		mGridView = pullToRefreshGridView.getRefreshableView();
		pullToRefreshGridView.setOnRefreshListener(this);
		pullToRefreshGridView.setRefreshing(1);
		mAdapter = new FindListAdapter(getActivity());
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
	}

	private void startProgressDialog() {
		// The dialog is built lazily; stopProgressDialog sets the field to null, so the next start
		// builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(getActivity());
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
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onRefresh(final int mode) {
		if (isLoadingData)
			return;
		isLoadingData = true;
		int page = 1;
		// Mode 1 reloads from page 1, and any other mode asks for the next page. Example: with
		// currPage 3 and mode 2, page 4 is requested.
		if (mode != 1) {
			page = currPage + 1;
		}
		// currPage moves forward before the request. The failure, null and non-200 paths step it
		// back by one.
		currPage = page;
		final String url = "http://phone.app.example/find/?page="+currPage;
		RequestInformation request = new RequestInformation(url,
				"GET");
		request.setCallback(new JsonCallback<FindListEntity>() {

			@Override
			public void onCallback(FindListEntity callback) {
				isLoadingData = false;
				if (callback != null) {
					if (callback.getStat() == 200) {
						if (mode == 1) {
							// Entries are cleared only after a 200 reply, so a failed reload keeps
							// the earlier entries.
							entities.clear();
						}
						// 判断当前的页面是否加载玩结束
						if (currPage == 1 && callback.getList() != null
								&& callback.getList().size() == 0) {
							pullToRefreshGridView.onRefreshComplete();
							mAdapter.notifyDataSetChanged();
							stopProgressDialog();
							return;
						} else {
							if (callback.getList() != null) {
								entities.addAll(callback.getList());
							}
							// Hands the same accumulated list to the adapter each time, followed
							// by a data-changed notice.
							mAdapter.setEntities(entities);
							pullToRefreshGridView.onRefreshComplete();
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// 判断当前的返回状态
						currPage = currPage - 1;
						Utils.showMessage(callback.getMsg());
						pullToRefreshGridView.onRefreshComplete();
					}
					stopProgressDialog();
				} else {
					currPage = currPage - 1;
					pullToRefreshGridView.onRefreshComplete();
					stopProgressDialog();
				}

			}

			@Override
			public void onFailure(AppException ex) {
				isLoadingData = false;
				currPage = currPage - 1;
				pullToRefreshGridView.onRefreshComplete();
				stopProgressDialog();
				Utils.showMessage("获取网络数据失败");

			}

		}.setReturnType(FindListEntity.class));

		request.execute();
	}




}
