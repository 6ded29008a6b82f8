/*
 * Shows a paged list of groupon entries fetched over HTTP, with pull-to-refresh reload and
 * load-more paging, and opens a detail list for a tapped entry. Each resume asks the list view to
 * reload, which leads to onRefresh. onRefresh picks the page number and sends a GET request, and
 * its callback rewrites the entities list and tells the adapter to redraw. The fragment and its
 * adapter hold the same ArrayList, so changes made here show up once the adapter is notified.
 */
package com.welvivel.bangmamatao.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.welvivel.bangmamatao.BaseFragment;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.group.adapter.GroupFragmentAdapter;
import com.welvivel.bangmamatao.group.entity.GroupEntity;
import com.welvivel.bangmamatao.group.entity.GroupListEntity;
import com.welvivel.bangmamatao.group.second.GroupSecondListActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class GroupFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener {

	private PullToRefreshView home_listview;
	private GroupFragmentAdapter groupFragmentAdapter;
	private View view;
	private TextView msgInfoTv;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Page last requested: reset to 1 on reload, raised by one on load-more, and lowered by one
	 * whenever a request fails so the next try repeats it.
	 */
	private int currPage = 1;
	/**
	 * The adapter is handed this same list instance, so it is filled and cleared in place rather
	 * than replaced.
	 */
	private ArrayList<GroupEntity> entities;
	/**
	 * Intent extra key for the tapped GroupEntity; GroupSecondListActivity reads it back under the
	 * same string.
	 */
	public static final String GroupId = "GroupId";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bangmamatao_duihuan_list_layout, null);

		msgInfoTv = (TextView) view.findViewById(R.id.msgInfoTv);
		entities = new ArrayList<GroupEntity>();
		home_listview = (PullToRefreshView) view
				.findViewById(R.id.pull_to_refresh_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		groupFragmentAdapter = new GroupFragmentAdapter(getActivity());
		home_listview.setAdapter(groupFragmentAdapter);
		groupFragmentAdapter.setEntities(entities);

		// Shown once here; the first response, success or failure, dismisses it and drops the
		// reference.
		startProgressDialog();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the fragment refetches from page 1.
		home_listview.initRefresh(PullToRefreshView.MODE_RELOAD);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent authorIntent = new Intent(getActivity(),
				GroupSecondListActivity.class);
		// Reads the row from the list's own adapter, so the object matches the view at that
		// position.
		GroupEntity groupEntity = (GroupEntity) parent.getAdapter().getItem(
				position);
		authorIntent.putExtra(GroupId, groupEntity);
		startActivity(authorIntent);

	}

	@Override
	public void onRefresh(final int mode) {
		// mode 0 reloads from the first page, anything else loads the next page
		currPage = mode == PullToRefreshView.MODE_RELOAD ? 1
				: ++currPage;
		// Example: after a reload and two load-mores, currPage is 3 and the URL ends in page=3; a
		// reload sets it back to page=1.
		StringBuilder builder = new StringBuilder(
				"http://phone.shop.example/groupon/?page=" + currPage);

		RequestInformation requestInformation = new RequestInformation(
				builder.toString(), "GET");

		requestInformation
				.setCallback(new JsonCallback<GroupListEntity>() {

					@Override
					public void onFailure(AppException t) {
						stopProgressDialog();
						// Lets a retry ask for the same page. After a failed mode-0 reload,
						// currPage is 0, so the next load-more asks for page 1. Only a failed
						// reload empties the list; a failed load-more keeps the rows shown.
						--currPage;
						if (mode == PullToRefreshView.MODE_RELOAD) {
							entities.clear();
							groupFragmentAdapter.notifyDataSetChanged();
						}
						home_listview.onRefreshComplete(mode, false);
						home_listview.enableFooter(false);
						msgInfoTv.setText(R.string.get_info_fail);
						msgInfoTv.setVisibility(View.VISIBLE);

					}

					@Override
					public void onCallback(GroupListEntity callback) {
						stopProgressDialog();
						// A null result is handled as a failure: the page is rolled back, the
						// error text is shown and load-more is turned off, but the rows already
						// shown stay.
						if (callback == null) {
							--currPage;
							msgInfoTv.setText(R.string.get_info_fail);
							msgInfoTv.setVisibility(View.VISIBLE);
							home_listview.setVisibility(View.VISIBLE);
							home_listview.onRefreshComplete(mode, false);
							home_listview.enableFooter(false);
							return;
						}
						// Only stat 200 counts as success; any other code shows the server's msg
						// text and rolls the page back.
						if (callback.getStat() == 200) {
							msgInfoTv.setVisibility(View.GONE);
							// A reload replaces the whole list; a load-more appends after the
							// existing rows.
							if (mode == PullToRefreshView.MODE_RELOAD) {
								entities.clear();
							}
							if (callback.getList() != null) {
								entities.addAll(callback.getList());
							}
							groupFragmentAdapter.setEntities(entities);
							groupFragmentAdapter.notifyDataSetChanged();
							home_listview.onRefreshComplete(mode, true);
							// A load-more that returns no rows turns the footer off so paging
							// stops; a reload keeps it on even when empty.
							if (mode != PullToRefreshView.MODE_RELOAD
									&& (callback.getList() == null || callback
											.getList().size() <= 0)) {
								home_listview.enableFooter(false);
							}else {
								home_listview.enableFooter(true);
							}
						} else {
							stopProgressDialog();
							--currPage;
							msgInfoTv.setText(callback.getMsg());
							msgInfoTv.setVisibility(View.VISIBLE);
							home_listview.onRefreshComplete(mode, false);
							home_listview.enableFooter(false);
						}
					}

				}.setReturnType(GroupListEntity.class));
		requestInformation.execute();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Nulling the field makes a later startProgressDialog build a fresh dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
