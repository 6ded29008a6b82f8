/*
 * Shows a paged list of listings fetched by GET requests filtered by distance, category and the
 * device's location, with pull-to-refresh and load-more. onResume asks the list view for a reload,
 * and onRefresh builds the request from currPage and the two filter fields. Its callback fills the
 * shared entities list held by the adapter; on a reload it also takes the distance and category
 * options from the response and rebuilds both filter popups from them. Picking a popup item
 * changes a filter field and asks for another reload, while the add and my-list buttons open their
 * screens only for a logged-in user.
 */
package com.welvivel.bangmamatao.jingjia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragment;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.find.entity.FindEntity;
import com.welvivel.bangmamatao.jingjia.adapter.JingJiaFragmentAdapter;
import com.welvivel.bangmamatao.jingjia.add.AddJingJiaActivity;
import com.welvivel.bangmamatao.jingjia.detail.JingJiaDetailActivity;
import com.welvivel.bangmamatao.jingjia.entity.JingJiaEntity;
import com.welvivel.bangmamatao.jingjia.entity.JingJiaListEntity;
import com.welvivel.bangmamatao.jingjia.myjingjia.MyJingJiaActivity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshViewWithDismiss;
import com.welvivel.bangmamatao.views.CustomProgressDialog;
import com.welvivel.bangmamatao.views.JingJiaPopupWindow;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class JingJiaFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshViewWithDismiss.OnRefreshListener, android.widget.AdapterView.OnItemClickListener {

	private PullToRefreshViewWithDismiss home_listview;

	private JingJiaFragmentAdapter jingJiaFragmentAdapter;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Created once in onCreateView and handed to the adapter; later loads clear and refill this
	 * same list in place rather than replacing it.
	 */
	private ArrayList<JingJiaEntity> entities;
	/**
	 * Page number sent with the next request; onRefresh moves it before sending and the failure
	 * paths step it back.
	 */
	private int currPage = 1;
	/**
	 * Distance filter popup, built only after a successful reload supplies the distance options,
	 * so it stays null until then.
	 */
	private JingJiaPopupWindow mChatPopupWindow;
	/**
	 * Header height in pixels, converted from 48dp; popups open at this height plus 145 pixels
	 * below the header's top left.
	 */
	private int mHeaderHeight;
	private View root_view;
	private ImageView fenlei_arrow;
	private ImageView juli_arrow;
	public static final String JingJiaId = "JingJiaId";
	private TextView msgInfoTv;
	/**
	 * Distance filter sent as-is in the request, replaced by the title of the chosen distance
	 * popup item.
	 */
	private String juli_param = "50000";
	/**
	 * Category filter sent as-is in the request, replaced by the name of the chosen category popup
	 * item.
	 */
	private String fenlei_param = "全部";
	/**
	 * Distance options from the last successful reload, as numeric strings; the distance popup is
	 * built from them.
	 */
	private ArrayList<String> distance;
	/**
	 * Category options from the last successful reload; also passed to the add screen.
	 */
	private ArrayList<String> category;
	private JingJiaPopupWindow mFengleiPopupWindow = null;
	public static String JINGJIA_CAT_KEY = "JINGJIA_CAT_KEY";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root_view = inflater.inflate(R.layout.jingjia_listview_layout, null);
		msgInfoTv = (TextView) root_view.findViewById(R.id.msgInfoTv);
		((TextView) root_view.findViewById(R.id.tv_select)).setText("二手市场");
		root_view.findViewById(R.id.iv_left_popup).setVisibility(View.INVISIBLE);
		ImageView righButton = (ImageView) root_view.findViewById(R.id.iv_take_photo);
		righButton.setOnClickListener(this);
		ImageView iv_left_popup = (ImageView) root_view
				.findViewById(R.id.iv_left_popup);
		iv_left_popup.setOnClickListener(this);
		LinearLayout juli_layout = (LinearLayout) root_view
				.findViewById(R.id.juli_layout);
		juli_layout.setOnClickListener(this);

		LinearLayout fenlei_layout = (LinearLayout) root_view
				.findViewById(R.id.fenlei_layout);
		fenlei_layout.setOnClickListener(this);

		entities = new ArrayList<JingJiaEntity>();
		home_listview = (PullToRefreshViewWithDismiss) root_view
				.findViewById(R.id.pull_to_refresh_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		jingJiaFragmentAdapter = new JingJiaFragmentAdapter(getActivity());
		home_listview.setAdapter(jingJiaFragmentAdapter);
		jingJiaFragmentAdapter.setEntities(entities);
		View add_and_mylist_layout = root_view
				.findViewById(R.id.add_and_mylist_layout);
		home_listview.setScrollButton(add_and_mylist_layout);
		ImageView add_button = (ImageView) root_view
				.findViewById(R.id.add_button);
		add_button.setOnClickListener(this);
		ImageView mylist_button = (ImageView) root_view
				.findViewById(R.id.mylist_button);
		mylist_button.setOnClickListener(this);

		fenlei_arrow = (ImageView) root_view.findViewById(R.id.fenlei_arrow);
		juli_arrow = (ImageView) root_view.findViewById(R.id.juli_arrow);
		return root_view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mylist_button: {
			// Both buttons need a logged-in user; without one the login screen opens and the click
			// goes no further.
			if (BangMaMaTaoApplication.getUserInfo() == null) {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				startActivity(login);
				Utils.showMessage("您还没登陆");
				return;
			}
			Intent iv_left_popupIntent = new Intent(getActivity(),
					MyJingJiaActivity.class);
			startActivity(iv_left_popupIntent);
			break;
		}
		case R.id.add_button: {
			if (BangMaMaTaoApplication.getUserInfo() == null) {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				startActivity(login);
				Utils.showMessage("您还没登陆");
				return;
			}
			Intent authorIntent = new Intent(getActivity(),
					AddJingJiaActivity.class);
			// Passes the category list to the add screen; it is still null if no reload has
			// succeeded yet.
			authorIntent.putExtra(JINGJIA_CAT_KEY, category);
			startActivity(authorIntent);
			break;
		}
		case R.id.juli_layout:
			// The null check also covers the popup, since mChatPopupWindow is created only when
			// distance is set; before the first successful reload the tap does nothing.
			if (distance != null) {
				mChatPopupWindow.showAtLocation((View) root_view.findViewById(R.id.header), Gravity.TOP | Gravity.LEFT, -5, mHeaderHeight + 145);
				// Points the arrow down while the popup is open; the popup's dismiss listener
				// points it back up.
				juli_arrow.setImageResource(R.drawable.jingjia_arrow_down);
			}
			break;
		case R.id.fenlei_layout:
			if (category != null) {
				mFengleiPopupWindow.showAtLocation(
						(View) root_view.findViewById(R.id.header), Gravity.TOP
								| Gravity.LEFT, -5, mHeaderHeight + 145);
				fenlei_arrow.setImageResource(R.drawable.jingjia_arrow_down);
			}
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
		// Recomputed each time the popups are rebuilt, so it follows the current display metrics.
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		if (distance != null) {
			mChatPopupWindow = new JingJiaPopupWindow(getActivity(),
					LayoutParams.FILL_PARENT, 600);
			ArrayList<FindEntity> findEntities = new ArrayList<FindEntity>();
			// Each option keeps the raw string as the title, which becomes the request parameter,
			// and a readable label as the name.
			for (String juli : distance) {
				FindEntity findEntity = new FindEntity();
				findEntity.setTitle(juli);
				// Throws NumberFormatException if the server sends a non-numeric option.
				int i_juli = Integer.parseInt(juli);
				// Only values strictly above 1000 become kilometres, with integer division: "1500"
				// gives "1公里", while "1000" stays "1000米".
				if (i_juli > 1000) {
					int gongli = i_juli / 1000;
					findEntity.setName(gongli + "公里");
				} else {
					findEntity.setName(i_juli + "米");
				}
				findEntities.add(findEntity);
			}
			mChatPopupWindow.setMenu(findEntities);
			mChatPopupWindow
					.setOnShaiWuPopupItemClickListener(new JingJiaPopupWindow.onShaiWuPopupItemClickListener() {

						@Override
						public void onPopClick(View view) {
							if (view.getTag() instanceof FindEntity) {
								FindEntity fileEntity = (FindEntity) view
										.getTag();
								TextView juli_tv = (TextView) root_view
										.findViewById(R.id.juli);
								juli_tv.setText("附近" + fileEntity.getName());
								// Sends the raw metre value, not the display label, on the reload
								// that follows.
								juli_param = fileEntity.getTitle();
								home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);
							}
						}
					});
			mChatPopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
							juli_arrow
									.setImageResource(R.drawable.jingjia_arrow_up);
						}
					});
		}
	}

	protected void initFengLeiPopupWindow() {
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		// Category options need no conversion, so only the name is set and the same text serves as
		// label and request parameter.
		if (category != null) {
			mFengleiPopupWindow = new JingJiaPopupWindow(getActivity(),
					LayoutParams.FILL_PARENT, 600);
			ArrayList<FindEntity> findEntities = new ArrayList<FindEntity>();
			for (String fenlei : category) {
				FindEntity findEntity = new FindEntity();
				findEntity.setName(fenlei);
				findEntities.add(findEntity);
			}
			mFengleiPopupWindow.setMenu(findEntities);
			mFengleiPopupWindow
					.setOnShaiWuPopupItemClickListener(new JingJiaPopupWindow.onShaiWuPopupItemClickListener() {

						@Override
						public void onPopClick(View view) {
							if (view.getTag() instanceof FindEntity) {
								FindEntity fileEntity = (FindEntity) view
										.getTag();
								TextView fenlei_tv = (TextView) root_view
										.findViewById(R.id.fenlei);
								fenlei_tv.setText(fileEntity.getName());
								fenlei_param = fileEntity.getName();
								home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);
							}
						}
					});
			mFengleiPopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
							fenlei_arrow
									.setImageResource(R.drawable.jingjia_arrow_up);
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent authorIntent = new Intent(getActivity(),
				JingJiaDetailActivity.class);
		// Passes the tapped row's id to the detail screen under the JingJiaId key.
		authorIntent.putExtra(JingJiaId,
				((JingJiaEntity) parent.getAdapter().getItem(position))
						.getId());
		startActivity(authorIntent);
	}

	@Override
	public void onRefresh(final int mode) {
		// mode 0 reloads from the first page, any other mode loads the next page
		if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
			currPage = 1;
		} else {
			currPage++;
		}
		BangMaMaTaoApplication application = (BangMaMaTaoApplication) getActivity()
				.getApplication();
		// Only warns; the request is still sent with whatever latitude and longitude the
		// application holds.
		if (application.getAddress() == null){
			Utils.showMessage("定位失败，请打开定位权限后再尝试");
		}
			
		// Category and distance are appended without URL encoding.
		StringBuilder sb = new StringBuilder("http://phone.shop.example/sale/" + "?"
				+ "page=" + currPage
				+ "&distance="+juli_param+"&category="+fenlei_param + "&lat="+application.getLatitude()+ "&lon="+application.getLongitude());

		RequestInformation request = new RequestInformation(sb.toString(),
				"GET");

		request.setCallback(new JsonCallback<JingJiaListEntity>() {

			@Override
			public void onCallback(JingJiaListEntity callback) {
				stopProgressDialog();
				if (callback == null) {
					// A null result hides the list and shows the error text in its place, until a
					// load succeeds.
					currPage--;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, true, false);
					return;
				}
				if (callback.getStat() == 200) {
					msgInfoTv.setVisibility(View.GONE);
					home_listview.setVisibility(View.VISIBLE);
					// Only a reload replaces the list and the filter options; a load-more appends
					// to the pages already shown.
					if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
						entities.clear();
						distance = callback.getDistance();
						category = callback.getCategory();
						// Both popups are rebuilt from the new options on every successful reload.
						initPopupWindow();
						initFengLeiPopupWindow();
					}
					if (callback.getList() != null) {
						entities.addAll(callback.getList());
					}
					jingJiaFragmentAdapter.setEntities(entities);
					home_listview.onRefreshComplete(mode);
					jingJiaFragmentAdapter.notifyDataSetChanged();
				} else {
					// Unlike the null result, a non-200 status shows the server's message and
					// leaves the list visible.
					stopProgressDialog();
					currPage--;
					msgInfoTv.setText(callback.getMsg());
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.onRefreshComplete(mode, true, false);
				}
				// The footer is disabled only when a load-more brings back a null or empty list,
				// whatever the status; a reload always enables it.
				if (mode != PullToRefreshViewWithDismiss.MODE_RELOAD
						&& (callback.getList() == null || callback.getList()
								.size() <= 0)) {
					home_listview.enableFooter(false);
				} else {
					home_listview.enableFooter(true);
				}
			}

			@Override
			public void onFailure(AppException ex) {
				stopProgressDialog();
				// Undoes the change made at the start of onRefresh: a failed load-more of page 3
				// leaves currPage at 2 so the next attempt asks for page 3 again, and a failed
				// reload leaves 0 so the next load-more asks for page 1.
				currPage--;
				// A failed reload empties the list; a failed load-more keeps the loaded pages.
				if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
					entities.clear();
					jingJiaFragmentAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, true, false);
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
			}

		}.setReturnType(JingJiaListEntity.class));

		request.execute();
	}

	/**
	 * backTop
	 */
	private void backTop() {
		// Scrolls the list back to its first row.
		home_listview.requestFocusFromTouch();
		home_listview.setSelection(0);
	}

	/**
	 * set progerssDialog
	 */
	private void startProgressDialog() {
		// The dialog is created lazily and, because stopProgressDialog clears the field, a new one
		// is made for each show after a stop.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}

		progressDialog.show();
	}

	/**
	 * close progerssDialog
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes repeated stops harmless, as the callbacks call this on
			// every result.
			progressDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 each time the fragment resumes, so returning from another screen
		// refreshes the list.
		home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);
	}
}
