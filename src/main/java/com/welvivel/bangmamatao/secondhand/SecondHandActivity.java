/*
 * Shows a paged list of second-hand posts for one category, fetched as JSON, and lets the user
 * open a post, add a post, open their own posts or switch category through a popup. The category
 * id comes from the launching intent. A popup item tagged with a FindEntity replaces it. Each
 * request reads it from the shared findlist_id field. onRefresh is the list's refresh listener: it
 * builds the URL from currPage and findlist_id and fills the entities list, which the adapter
 * holds by reference. onResume requests a reload, so the list is fetched again each time the
 * screen returns to the front.
 */
package com.welvivel.bangmamatao.secondhand;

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
import com.welvivel.bangmamatao.find.FindFragment;
import com.welvivel.bangmamatao.find.entity.FindEntity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshViewWithDismiss;
import com.welvivel.bangmamatao.secondhand.adapter.SecondHandFragmentAdapterNew;
import com.welvivel.bangmamatao.secondhand.add.AddSecondHandActivity;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandDetailActivity;
import com.welvivel.bangmamatao.secondhand.entity.SecondHandEntity;
import com.welvivel.bangmamatao.secondhand.entity.SecondHandListEntity;
import com.welvivel.bangmamatao.secondhand.mysecond.MySecondHandActivity;
import com.welvivel.bangmamatao.views.CustomProgressDialog;
import com.welvivel.bangmamatao.views.SecondHandPopupWindow;

import java.util.ArrayList;

/**
 * 论坛
 */
@SuppressLint("ValidFragment")
public class SecondHandActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshViewWithDismiss.OnRefreshListener, AdapterView.OnItemClickListener {

	public static final String SecondHandBid = "SecondHandBid";
	/**
	 * Intent extra key under which onItemClick passes the tapped post's id to the detail screen.
	 */
	public static final String SecondHandId = "SecondHandId";
	private PullToRefreshViewWithDismiss home_listview;
	private SecondHandFragmentAdapterNew secondHandFragmentAdapter;
	/**
	 * The same list object is handed to the adapter in setContentView, so clearing or appending
	 * here changes the adapter's rows, and notifyDataSetChanged must follow.
	 */
	private ArrayList<SecondHandEntity> entities;
	/**
	 * The 1-based number of the last requested page: onRefresh sets it to 1 on reload, adds 1 on
	 * load-more and subtracts 1 when a request fails.
	 */
	private int currPage = 1;
	private TextView msgInfoTv;
	/**
	 * Category id sent as the id query parameter and passed on to the add and my-posts screens.
	 */
	private String findlist_id = "0";

	@Override
	protected void setContentView() {
		setContentView(R.layout.bangmamatao_shaiwu_layout);
		msgInfoTv = (TextView)findViewById(R.id.msgInfoTv);
		// Overwrites the "0" default with the intent extra; getStringExtra gives null when the
		// extra is absent.
		findlist_id = getIntent().getStringExtra(FindFragment.FIND_LIST_ID_KEY);
		TextView tv_title = (TextView)findViewById(R.id.tv_select);
		tv_title.setText(getIntent().
				getStringExtra(FindFragment.FIND_LIST_TITLE_KEY));
		ImageView righButton = (ImageView) findViewById(R.id.iv_take_photo);
		righButton.setOnClickListener(this);	
		ImageView iv_left_popup = (ImageView) findViewById(R.id.iv_left_popup);
		iv_left_popup.setOnClickListener(this);
		
		//设置home_listview
		entities = new ArrayList<SecondHandEntity>();
		home_listview = (PullToRefreshViewWithDismiss) findViewById(R.id.pull_to_refresh_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		home_listview.setDividerHeight(0);
		secondHandFragmentAdapter = new SecondHandFragmentAdapterNew(this);
		home_listview.setAdapter(secondHandFragmentAdapter);
		// The adapter gets entities before any refresh, so onRefresh's later changes to the list
		// reach it.
		secondHandFragmentAdapter.setEntities(entities);
		
		View add_and_mylist_layout = findViewById(R.id.add_and_mylist_layout);
		home_listview.setScrollButton(add_and_mylist_layout);
		ImageView add_button = (ImageView)findViewById(R.id.add_button);
		add_button.setOnClickListener(this);
		ImageView mylist_button = (ImageView)findViewById(R.id.mylist_button);
		mylist_button.setOnClickListener(this);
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
			finish();
			break;
		case R.id.iv_take_photo:
			// Anchors the category popup at the top-right of topLayout, 30 px in from the right
			// and mHeaderHeight + 55 px down, e.g. 96 + 55 = 151 px at density 2.
			mChatPopupWindow.showAtLocation((View) findViewById(R.id.topLayout),
					Gravity.TOP | Gravity.RIGHT, 30, mHeaderHeight + 55);
			break;
		case R.id.add_button:
			// Adding a post and viewing one's own posts both need a logged-in user. Without one,
			// the login screen opens and break leaves the switch before the target screen starts.
			if(BangMaMaTaoApplication.getUserInfo() == null){
				Intent login = new Intent(this,LoginActivity.class);
				startActivity(login);
				Utils.showMessage("您还没登陆");
				break;
			}
			Intent authorIntent = new Intent(this, AddSecondHandActivity.class);
			// Passes the current category, which the popup may have changed since launch.
			authorIntent.putExtra(FindFragment.FIND_LIST_ID_KEY, findlist_id);
			startActivity(authorIntent);
			break;
		case R.id.mylist_button:
			if(BangMaMaTaoApplication.getUserInfo() == null){
				Intent login = new Intent(this,LoginActivity.class);
				startActivity(login);
				Utils.showMessage("您还没登陆");
				break;
			}
			Intent iv_left_popupIntent = new Intent(this,MySecondHandActivity.class);
			iv_left_popupIntent.putExtra(FindFragment.FIND_LIST_ID_KEY, findlist_id);
			startActivity(iv_left_popupIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private SecondHandPopupWindow mChatPopupWindow;
	private int mHeaderHeight;

	protected void initPopupWindow() {

		// Converts a 48 dp header height to pixels, e.g. 48 × 2.0 = 96 px at density 2; the int
		// cast truncates any fraction.
		mHeaderHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 48f, getResources()
						.getDisplayMetrics());

		mChatPopupWindow = new SecondHandPopupWindow(this,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mChatPopupWindow
				.setOnShaiWuPopupItemClickListener(new SecondHandPopupWindow.onShaiWuPopupItemClickListener() {
					@Override
					public void onPopClick(View v) {
						// Only views tagged with a FindEntity switch category; a reload is then
						// requested so the list is fetched for the new id.
						if (v.getTag() instanceof FindEntity){
							FindEntity fileEntity = (FindEntity) v.getTag();
							findlist_id = fileEntity.getId();
							home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent authorIntent = new Intent(this, SecondHandDetailActivity.class);
		// Only the tapped row's id is passed on, read from the entity the clicked list's adapter
		// returns.
		authorIntent.putExtra(SecondHandId, ((SecondHandEntity) parent
				.getAdapter().getItem(position)).getId());
		startActivity(authorIntent);
		
	}

	@Override
	public void onRefresh(final int mode) {
		// Example: with pages 1 and 2 loaded, currPage is 2. A load-more asks for page 3; if that
		// fails, the counter drops back to 2 and the next load-more asks for page 3 again.
		if(mode == PullToRefreshViewWithDismiss.MODE_RELOAD){
			currPage = 1;
		}else{
			currPage ++;
		}
		StringBuilder sb = new StringBuilder("http://api.secondhand.example/bbs/?page=" + currPage
				+ "&id=" + findlist_id);
		RequestInformation request = new RequestInformation(sb.toString(),
				"GET");
		request.setCallback(new JsonCallback<SecondHandListEntity>() {
			@Override
			public void onCallback(final SecondHandListEntity callback) {
				stopProgressDialog();
				// A null result rolls the page back, shows the error text and hides the list until a
				// load succeeds.
				if (callback == null) {
					currPage--;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, true, false);
				} else if (callback.getStat() == 200) {
					msgInfoTv.setVisibility(View.GONE);
					home_listview.setVisibility(View.VISIBLE);
					if(mode == PullToRefreshViewWithDismiss.MODE_RELOAD){
						entities.clear();
					}
					if(callback.getList() != null)
						entities.addAll(callback.getList());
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
				// Rolls the page back; a failed reload drops the loaded rows, a failed load-more
				// keeps them.
				currPage--;
				// After a failed reload currPage is 0, so a load-more that follows requests page
				// 1.
				if(mode == PullToRefreshViewWithDismiss.MODE_RELOAD){
					entities.clear();
					secondHandFragmentAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, true, false);
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);

			}
		}.setReturnType(SecondHandListEntity.class));
		request.execute();
	}

	private CustomProgressDialog progressDialog = null;

	/**
	 * Creates a dialog only when none exists; stopProgressDialog nulls the field, so the next call
	 * builds a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog exists, so callbacks can call it whether or not one was started.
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
		// Requests a reload each time the screen resumes, including the first start and returns
		// from the add, detail or my-posts screens.
		home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);
	}
}
