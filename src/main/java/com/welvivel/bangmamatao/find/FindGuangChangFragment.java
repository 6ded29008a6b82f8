/*
 * Shows a paged, pull-to-refresh list of plaza posts, with a header popup menu that filters the
 * list by category id. onResume asks the list view for a reload, and the list view calls back
 * onRefresh. onRefresh builds the request URL from currPage and findlist_id, and its JSON callback
 * fills entities, the same list instance the adapter holds. Each successful reload rebuilds the
 * popup from the response menu. It also compares the response news value with the one saved in
 * shared preferences to show or hide the new-reply marker, and opening the replies screen saves
 * the latest value. Tapping a row opens the detail screen with that row's id and bid.
 */
package com.welvivel.bangmamatao.find;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragment;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.find.adapter.GuangChangAdapter;
import com.welvivel.bangmamatao.find.entity.FindEntity;
import com.welvivel.bangmamatao.find.entity.GuangChangEntity;
import com.welvivel.bangmamatao.find.entity.GuangChangListEntity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshViewWithDismiss;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandDetailActivity;
import com.welvivel.bangmamatao.views.CustomProgressDialog;
import com.welvivel.bangmamatao.views.SecondHandPopupWindow;
import com.qq.e.gridappwall.GridAppWall;
import com.qq.e.gridappwall.GridAppWallListener;

import java.util.ArrayList;

/**
 * 广场
 */
public class FindGuangChangFragment extends BaseFragment implements View.OnClickListener, PullToRefreshViewWithDismiss.OnRefreshListener, AdapterView.OnItemClickListener {
	public static String FIND_LIST_ID_KEY = "FIND_LIST_ID_KEY";
	public static String FIND_LIST_TITLE_KEY = "FIND_LIST_TITLE_KEY";
    /**
     * Intent extra keys under which onItemClick passes the tapped row's id and bid to the detail
     * screen.
     */
    public static final String SecondHandId = "SecondHandId";
	public static final String SecondHandBid = "SecondHandBid";
	/**
	 * Shared-preferences key for the last news value the user has seen; each reload compares the
	 * server value against it.
	 */
	public static String find_replys = "find_replys";
    /**
     * Built lazily by startProgressDialog; stopProgressDialog dismisses it and sets it to null, so
     * the next start creates a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;
	private PullToRefreshViewWithDismiss home_listview;
	private GuangChangAdapter secondHandFragmentAdapter;

	/**
	 * Given to the adapter by reference, so reloads clear it and load-more appends to it in place,
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<GuangChangEntity> entities;
	private TextView msgInfoTv; //加载提示

	//默认从第一页开始请求数据
	private int currPage = 1;
	/**
	 * Set in initPopupWindow before any popup exists, so it is already computed whenever onClick
	 * shows the popup.
	 */
	private int mHeaderHeight;
	private SecondHandPopupWindow mChatPopupWindow;
	private View root_view;
	/**
	 * News value from the latest reload as a decimal string, replaced by "0" when the server sends
	 * none; stays empty until the first successful reload.
	 */
	private String replys_news = "";
	private View fl_setting;
	private View iv_has_new;
	/**
	 * Category menu from the latest reload response; while it is null, initPopupWindow builds no
	 * popup and the title tap does nothing.
	 */
	private ArrayList<FindEntity> menuList = null;
	/**
	 * Category id chosen in the popup and sent as the id query parameter; before any choice it is
	 * null, which string concatenation writes into the URL as the text null.
	 */
	private String findlist_id;
	/** 初始化视图 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bangmamatao_guangchang_layout, null);
		root_view = view;
		ImageView iv_left_popup = (ImageView) view.findViewById(R.id.iv_left_popup);
		iv_left_popup.setOnClickListener(this);
		iv_left_popup.setVisibility(View.INVISIBLE);

		TextView tv_select = (TextView) view.findViewById(R.id.tv_select);
		tv_select.setText("社区动态");
		tv_select.setOnClickListener(this);
		ImageView down_arrow = (ImageView) view.findViewById(R.id.down_arrow);
		down_arrow.setVisibility(View.VISIBLE);
		down_arrow.setOnClickListener(this);

		View left_ad = view.findViewById(R.id.left_ad);
		left_ad.setOnClickListener(this);
		// 联盟广告位
        if (BangMaMaTaoApplication.integral == 0) {
        	left_ad.setVisibility(View.INVISIBLE);
        } else {
        	left_ad.setVisibility(View.VISIBLE);
        }
		
		fl_setting = view.findViewById(R.id.fl_setting);
		fl_setting.setOnClickListener(this);
		fl_setting.setVisibility(View.VISIBLE);

		iv_has_new = view.findViewById(R.id.iv_has_new);
		iv_has_new.setOnClickListener(this);
		// Starts hidden; onRefresh shows it when the server news value is larger than the saved
		// one.
		iv_has_new.setVisibility(View.INVISIBLE);
		
		entities = new ArrayList<GuangChangEntity>();

		home_listview = (PullToRefreshViewWithDismiss) view.findViewById(R.id.pull_to_refresh_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		home_listview.setDividerHeight(0);
		msgInfoTv = (TextView) view.findViewById(R.id.msgInfoTv);

		secondHandFragmentAdapter = new GuangChangAdapter(getActivity());
		home_listview.setAdapter(secondHandFragmentAdapter);
		// Passes the same list instance held in entities, so later in-place edits show up once the
		// adapter is notified.
		secondHandFragmentAdapter.setEntities(entities);
		
		View add_and_mylist_layout = view.findViewById(R.id.add_and_mylist_layout);
		// Hands the container of the add and jump-to-top buttons to the list view.
		home_listview.setScrollButton(add_and_mylist_layout);
		ImageView add_button = (ImageView) view.findViewById(R.id.add_button);
		add_button.setOnClickListener(this);
		ImageView mylist_button = (ImageView) view.findViewById(R.id.mylist_button);
		mylist_button.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mylist_button:
			// Jumps to the first row only when there are rows to show.
			if(entities.size()>0){
				home_listview.requestFocusFromTouch();
				home_listview.setSelection(0);
			}
			break;
		case R.id.add_button:
			// Without a logged-in user, opens login and returns without opening the publish-type
			// screen.
			if (BangMaMaTaoApplication.getUserInfo() == null) {
	             Intent login = new Intent(getActivity(), LoginActivity.class);
	             startActivity(login);
	             Utils.showMessage("您还没登陆");
	             return;
	        }
			Intent authorIntent = new Intent(getActivity(), GuangChangAddActivity.class);
			getActivity().startActivity(authorIntent);
			break;
		case R.id.fl_setting:
			// Saving the current news value marks it as seen. Example: saved 5 and server 7 shows
			// the marker; this tap saves 7, and the next reload with 7 tests 7 > 7, which is
			// false, so the marker stays hidden.
			if(replys_news!=null&&!replys_news.equals("")){
				SharedPreferenceTool.getInstance().saveString(find_replys, replys_news);
				iv_has_new.setVisibility(View.INVISIBLE);
			}
			Intent intent_reply = new Intent(getActivity(), ReplysActivity.class);
			startActivity(intent_reply);
			break;
		case R.id.tv_select:
		case R.id.down_arrow:
			// 菜单数据加载前弹窗尚未创建
			if (mChatPopupWindow != null) {
				// Drops the popup from the top of topLayout, centred horizontally, shifted 5 px
				// left and mHeaderHeight + 55 px down.
				mChatPopupWindow.showAtLocation((View) root_view.findViewById(R.id.topLayout), Gravity.CENTER_HORIZONTAL|Gravity.TOP, -5, mHeaderHeight + 55);
			}
			break;
		case R.id.left_ad:
			// Creates a new ad wall with empty callbacks on every tap and shows it over the root
			// view.
			GridAppWall gw = new GridAppWall("YOUR_APP_ID", "YOUR_POSITION_ID", getActivity(), new GridAppWallListener() {
		 		@Override
		 		public void onAdPresent() {
		 			// 打开广告墙的时候回调
		 		}
		 		@Override
		 		public void onAdFailed(int arg0) {
		 			// 请求广告墙或展示广告墙失败时回调
		 		}
		 		@Override
		 		public void onAdDismissed() {
		 			// 广告墙被关闭时会回调该接口
		 		}
		 	});
		 	gw.showRelativeTo(root_view);
			break;
		}
	}
	
	protected void initPopupWindow() {
        // Converts 48 dp to pixels; at a display density of 2.0 this gives 96.
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        // A new popup is built on each successful reload that has a menu; if the menu is null, any
        // earlier popup stays in place.
        if (menuList != null) {
        	mChatPopupWindow = new SecondHandPopupWindow(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	mChatPopupWindow.setMenu(menuList);
        	mChatPopupWindow.setOnShaiWuPopupItemClickListener(new SecondHandPopupWindow.onShaiWuPopupItemClickListener() {
				@Override
				public void onPopClick(View view) {
					// Only items tagged with a FindEntity count; choosing one stores its id and
					// starts a page-1 reload, which runs onRefresh again with the new filter.
					if(view.getTag() instanceof FindEntity){
						FindEntity fileEntity = (FindEntity) view.getTag();
						findlist_id = fileEntity.getId();
						home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);
					}
				}
			});
        }
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent authorIntent = new Intent(getActivity(), SecondHandDetailActivity.class);
        GuangChangEntity entity = (GuangChangEntity)parent.getAdapter().getItem(position);
        authorIntent.putExtra(SecondHandId, entity.getId());
        authorIntent.putExtra(SecondHandBid, entity.getBid());
        startActivity(authorIntent);
    }
	@Override
	public void onRefresh(int mode) {
		// A reload resets to page 1, and any other mode pre-increments currPage; every failure
		// path decrements it again, so a retry asks for the same page. Example: on page 3,
		// load-more requests 4, and a failure sets it back to 3.
		currPage = mode == PullToRefreshViewWithDismiss.MODE_RELOAD ? 1 : ++currPage;
	    StringBuilder sb = new StringBuilder("http://phone.mall.example/bbs/plaza" + "?page=" + currPage + "&id="+findlist_id);
		RequestInformation request = new RequestInformation(sb.toString(), "GET");
		request.setCallback(new JsonCallback<GuangChangListEntity>() {
			@Override
			public void onCallback(GuangChangListEntity callback) {
				stopProgressDialog();
				// A null result hides the list entirely and shows the generic failure text.
				if (callback == null) {
					currPage--;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, true, false);
				} else if (callback.getStat() == 200) {

					msgInfoTv.setVisibility(View.GONE);
					home_listview.setVisibility(View.VISIBLE);
					
					// Only a reload refreshes the menu, the popup and the adapter's menu, empties
					// the rows and re-checks the news marker.
					if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
						menuList = callback.getMenu();
						initPopupWindow();
						secondHandFragmentAdapter.setMenu(menuList);
						entities.clear();
						
						replys_news = callback.getNews();
						// An absent news value becomes "0" so that Long.parseLong has digits to
						// read.
						if(replys_news==null||replys_news.equals("")){
							replys_news = "0";
						}
						long time = Long.parseLong(replys_news);
						if(replys_news == null||replys_news.equals("")){
							replys_news = "0";
						}
						// A missing saved value defaults to "0", so any positive server value
						// shows the marker on first use.
						Long old = Long.parseLong(SharedPreferenceTool.getInstance().getString(find_replys, "0"));
						if(time > old){
							iv_has_new.setVisibility(View.VISIBLE);
						}else{
							iv_has_new.setVisibility(View.INVISIBLE);
						}
					}
					// Rows are appended, so a load-more adds to the end of what a reload started.
					if (callback.getList() != null) {
						entities.addAll(callback.getList());
					}
					
					secondHandFragmentAdapter.setEntities(entities);
					home_listview.onRefreshComplete(mode);
					secondHandFragmentAdapter.notifyDataSetChanged();
					
					// The footer stays after a reload or when this page returned rows; a load-more
					// that returns zero rows passes false and hides it.
					boolean isShowFooter = (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) || (callback.getList() != null && callback.getList().size() > 0);
					home_listview.onRefreshComplete(mode, true, isShowFooter);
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
		}.setReturnType(GuangChangListEntity.class));
		request.execute();
	}

	// 进度条
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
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
		// Every resume runs a full reload, so coming back from publishing or from the replies
		// screen refreshes both the list and the marker.
		home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);
	}
}
