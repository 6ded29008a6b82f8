/*
 * Shows the same paged list of ShaiWuEntity items inside a fragment: onCreateView builds the list,
 * adapter and buttons, and shows a progress dialog that the first answered request closes. Each
 * onResume asks the list view for a reload, which comes back through onRefresh. That method picks
 * the page and sends a GET request; its JSON callback fills the shared entities list or shows an
 * error text and rolls the page number back. One header button opens the user's own list directly,
 * the other opens the add screen only when user info is stored, else the login screen.
 */
package com.welvivel.bangmamatao.shaiwu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragment;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.shaiwu.adapter.ShaiWuFragmentAdapter;
import com.welvivel.bangmamatao.shaiwu.add.AddShaiWuActivity;
import com.welvivel.bangmamatao.shaiwu.detail.ShaiWuDetailActivity;
import com.welvivel.bangmamatao.shaiwu.entity.ShaiWuEntity;
import com.welvivel.bangmamatao.shaiwu.entity.ShaiWuListEntity;
import com.welvivel.bangmamatao.shaiwu.myshaiwu.MyShaiWuActivity;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

/**
 * 晒物fragment
 * 
 */
@SuppressLint("ValidFragment")
public class ShaiWuFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener {
	// 进度提示框
	private CustomProgressDialog progressDialog = null;
	private ShaiWuFragmentAdapter shaiWuFragmentAdapter;
	private PullToRefreshView home_listview;
	private ArrayList<ShaiWuEntity> entities;
	// 当前页码
	private int currPage = 1;
	// 晒物id的参数名
	public static final String ShaiWuId = "ShaiWuId";
	/**
	 * Root view inflated in onCreateView; every child view below is looked up from it.
	 */
	private View view;
	private TextView msgInfoTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bangmamatao_shaiwu_layout, null);
		msgInfoTv = (TextView) view.findViewById(R.id.msgInfoTv);
		// 发布晒物
		ImageView righButton = (ImageView) view.findViewById(R.id.iv_take_photo);
		righButton.setOnClickListener(this);
		// 我的晒物
		ImageView iv_left_popup = (ImageView) view.findViewById(R.id.iv_left_popup);
		iv_left_popup.setOnClickListener(this);

		// The entities list is created before the adapter receives it, so the adapter and the
		// callbacks work on one instance.
		entities = new ArrayList<ShaiWuEntity>();
		home_listview = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		shaiWuFragmentAdapter = new ShaiWuFragmentAdapter(getActivity());
		home_listview.setAdapter(shaiWuFragmentAdapter);
		shaiWuFragmentAdapter.setEntities(entities);
		// Shown before any request is sent; each callback branch calls stopProgressDialog, so the
		// first reply or failure closes it.
		startProgressDialog();

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left_popup:
				// Unlike the add button, this opens the user's own list without checking for user
				// info.
				Intent iv_left_popupIntent = new Intent(getActivity(), MyShaiWuActivity.class);
				startActivity(iv_left_popupIntent);
				break;
			case R.id.iv_take_photo:
				if (BangMaMaTaoApplication.getUserInfo() == null) {
					Intent login = new Intent(getActivity(), LoginActivity.class);
					startActivity(login);
					Utils.showMessage("您还没登陆");
				}
				else {
					Intent authorIntent = new Intent(getActivity(), AddShaiWuActivity.class);
					startActivity(authorIntent);
				}
				break;

			default:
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the tapped item from the adapter the parent reports and passes only its id to the
		// detail screen.
		ShaiWuEntity shaiWuEntity = (ShaiWuEntity) parent.getAdapter().getItem(position);
		Intent authorIntent = new Intent(getActivity(), ShaiWuDetailActivity.class);
		authorIntent.putExtra(ShaiWuId, shaiWuEntity.getId());
		startActivity(authorIntent);
	}

	@Override
	public void onRefresh(final int mode) {
		// 下拉刷新从第一页开始，否则加载下一页
		currPage = mode == PullToRefreshView.MODE_RELOAD ? 1 : ++currPage;
		// Reload uses page 1, load-more the next page: after pages 1 and 2 are loaded, load-more
		// requests page 3.
		StringBuilder urlsb = new StringBuilder("http://phone.shop.example/bask/?page=" + currPage);
		RequestInformation request = new RequestInformation(urlsb.toString(), "GET");
		request.setCallback(new JsonCallback<ShaiWuListEntity>() {
			@Override
			public void onCallback(ShaiWuListEntity callback) {
				// 隐藏进度提示框
				stopProgressDialog();
				// Null result: the page is rolled back and the list hidden behind the failure
				// text.
				if (callback == null) {
					currPage--;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, true);
				}
				else {
					if (callback.getStat() == 200) {
						msgInfoTv.setVisibility(View.GONE);
						home_listview.setVisibility(View.VISIBLE);
						// Only a successful reload clears old rows; a null page list leaves the
						// rows as they are while the list is still shown.
						if (mode == PullToRefreshView.MODE_RELOAD) {
							entities.clear();
						}
						if (callback.getList() != null) {
							entities.addAll(callback.getList());
						}
						shaiWuFragmentAdapter.setEntities(entities);
						home_listview.onRefreshComplete(mode);
						shaiWuFragmentAdapter.notifyDataSetChanged();
					}
					else {
						// 隐藏进度提示框
						stopProgressDialog();
						// The page is rolled back so a retry asks for the same page again, and the
						// returned message is shown.
						currPage--;
						msgInfoTv.setText(callback.getMsg());
						msgInfoTv.setVisibility(View.VISIBLE);
						home_listview.onRefreshComplete(mode, true);
					}
				}
			}

			@Override
			public void onFailure(AppException exception) {
				// 隐藏进度提示框
				stopProgressDialog();
				currPage--;
				// A failed reload empties the list and redraws it; a failed load-more keeps the
				// rows already shown.
				if (mode == PullToRefreshView.MODE_RELOAD) {
					entities.clear();
					shaiWuFragmentAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, true);
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
			}
		}.setReturnType(ShaiWuListEntity.class));
		request.execute();
	}

	/**
	 * 显示进度提示框
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 隐藏进度提示框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Dropping the reference lets startProgressDialog build a new dialog next time.
			progressDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment resumes, the list restarts from page 1.
		home_listview.initRefresh(PullToRefreshView.MODE_RELOAD);
	}
}
