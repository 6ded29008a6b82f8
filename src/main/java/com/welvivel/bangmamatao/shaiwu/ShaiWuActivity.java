/*
 * Shows a paged list of ShaiWuEntity items in a pull-to-refresh list and opens a detail screen for
 * a tapped row, passing the item's id under ShaiWuId. Each onResume asks the list view for a
 * reload, and the list view reports refreshes back through onRefresh. That method chooses the page
 * and sends a GET request; its JSON callback replaces or extends the one entities list the adapter
 * shows, or shows an error text and rolls the page number back. A header button opens a popup
 * whose two items lead to the user's own list or the add screen, each sending the user to login
 * first when no user info is stored.
 */
package com.welvivel.bangmamatao.shaiwu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragmentActivity;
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
import com.welvivel.bangmamatao.views.ShaiWuPopupWindow;

import java.util.ArrayList;

/**
 * 晒物列表
 * 
 */
@SuppressLint("ValidFragment")
public class ShaiWuActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener {
	// 进度提示框
	private CustomProgressDialog progressDialog = null;
	private ShaiWuFragmentAdapter shaiWuFragmentAdapter;
	private PullToRefreshView home_listview;
	/**
	 * The single list the adapter reads from; the request callbacks change it in place and then
	 * notify the adapter.
	 */
	private ArrayList<ShaiWuEntity> entities;
	// 当前页码
	private int currPage = 1;
	// 晒物id的参数名
	public static final String ShaiWuId = "ShaiWuId";
	/** 弹出更多 */
	private ShaiWuPopupWindow mChatPopupWindow;
	private TextView msgInfoTv;
	/**
	 * Pixel height of 48dp, set in initPopupWindow and used to place the popup below the header.
	 */
	private int mHeaderHeight;

	@Override
	protected void setContentView() {
		setContentView(R.layout.bangmamatao_shaiwu_layout);

		msgInfoTv = (TextView) findViewById(R.id.msgInfoTv);
		// 弹出更多
		ImageView righButton = (ImageView) findViewById(R.id.iv_take_photo);
		righButton.setOnClickListener(this);
		// 返回
		ImageView iv_left_popup = (ImageView) findViewById(R.id.iv_left_popup);
		iv_left_popup.setOnClickListener(this);

		entities = new ArrayList<ShaiWuEntity>();
		home_listview = (PullToRefreshView) findViewById(R.id.pull_to_refresh_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		shaiWuFragmentAdapter = new ShaiWuFragmentAdapter(this);
		home_listview.setAdapter(shaiWuFragmentAdapter);
		shaiWuFragmentAdapter.setEntities(entities);
	}

	@Override
	protected void initializeViews() {
		initPopupWindow();
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left_popup:
				ShaiWuActivity.this.finish();
				break;
			case R.id.iv_take_photo:
				// The popup is placed at the top-right of the window, 30 px in from the right edge
				// and mHeaderHeight + 55 px down; at density 2.0 that is 96 + 55 = 151 px.
				mChatPopupWindow.showAtLocation((View) findViewById(R.id.topLayout), Gravity.TOP | Gravity.RIGHT, 30, mHeaderHeight + 55);
				break;

			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void initPopupWindow() {
		// Converts 48dp to pixels for this screen, e.g. 72 px at density 1.5.
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		mChatPopupWindow = new ShaiWuPopupWindow(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both popup items require stored user info; without it the login screen is opened and a
		// message shown instead.
		mChatPopupWindow.setOnShaiWuPopupItemClickListener(new ShaiWuPopupWindow.onShaiWuPopupItemClickListener() {

			@Override
			public void onMyShaiWuClick() {
				if (BangMaMaTaoApplication.getUserInfo() == null) {
					Intent login = new Intent(ShaiWuActivity.this, LoginActivity.class);
					startActivity(login);
					Utils.showMessage("您还没登陆");
				}
				else {
					Intent iv_left_popupIntent = new Intent(ShaiWuActivity.this, MyShaiWuActivity.class);
					startActivity(iv_left_popupIntent);
				}

			}

			@Override
			public void onCreateClick() {
				if (BangMaMaTaoApplication.getUserInfo() == null) {
					Intent login = new Intent(ShaiWuActivity.this, LoginActivity.class);
					startActivity(login);
					Utils.showMessage("您还没登陆");
				}
				else {
					Intent authorIntent = new Intent(ShaiWuActivity.this, AddShaiWuActivity.class);
					startActivity(authorIntent);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShaiWuEntity shaiWuEntity = (ShaiWuEntity) parent.getAdapter().getItem(position);
		Intent authorIntent = new Intent(this, ShaiWuDetailActivity.class);
		authorIntent.putExtra(ShaiWuId, shaiWuEntity.getId());
		startActivity(authorIntent);
	}

	@Override
	public void onRefresh(final int mode) {
		// 下拉刷新从第一页开始，否则加载下一页
		currPage = mode == PullToRefreshView.MODE_RELOAD ? 1 : ++currPage;
		// The page number is 1 for a reload and one more than the last page otherwise, e.g.
		// loading more while on page 3 requests page 4.
		StringBuilder urlsb = new StringBuilder("http://phone.shop.example/bask/?page=" + currPage);
		RequestInformation request = new RequestInformation(urlsb.toString(), "GET");
		request.setCallback(new JsonCallback<ShaiWuListEntity>() {
			@Override
			public void onCallback(ShaiWuListEntity callback) {
				// 隐藏进度提示框
				stopProgressDialog();
				// A null result rolls the page back, hides the list and shows the failure text in
				// its place.
				if (callback == null) {
					currPage--;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, true);
				}
				else {
					// Status 200 is success: a reload clears the old rows first, so reloading
					// after three pages leaves only page 1's rows, while loading more appends.
					if (callback.getStat() == 200) {
						msgInfoTv.setVisibility(View.GONE);
						home_listview.setVisibility(View.VISIBLE);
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
						// Any other status rolls the page back and shows the returned message, but
						// leaves the list visible.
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
				// Rolling back keeps paging in step: if loading page 2 fails, currPage returns to
				// 1 so the next load-more asks for page 2 again.
				currPage--;
				// Only a failed reload empties the list; a failed load-more keeps the rows already
				// shown.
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
		// The dialog is built on first use and rebuilt after each stopProgressDialog, which drops
		// the reference.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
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
			progressDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here restarts from page 1 whenever the screen returns to the foreground, e.g.
		// after coming back from the add or detail screen.
		home_listview.initRefresh(PullToRefreshView.MODE_RELOAD);
	}
}
