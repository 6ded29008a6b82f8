/*
 * Shows a pull-to-refresh list of flash-sale products paged from a server. A top toggle switches
 * between two feeds, and a checkbox switches between a big-picture adapter and a small-picture
 * adapter. onCreateView wires the toggle and the list, and initListViews starts the first
 * MODE_RELOAD. onRefresh builds the page URL from currPage and top_bar_left, and its JSON callback
 * copies each WebMiaoshaEntity into the entities list that both adapters are given. The
 * "wifi_state" preference picks which adapter is attached and notified. A failed load rolls
 * currPage back and shows msgInfoTv.
 */
package com.welvivel.bangmamatao.haitao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.DateUtils;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Trace;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragment;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.guide.PickBirthDayActivity;
import com.welvivel.bangmamatao.haitao.adapter.HaiTaoMiaoShaAdapter;
import com.welvivel.bangmamatao.haitao.adapter.MiaoShaBigPicListAdapter;
import com.welvivel.bangmamatao.haitao.entity.MiaoShaEntity;
import com.welvivel.bangmamatao.haitao.entity.MiaoShaListEntity;
import com.welvivel.bangmamatao.haitao.entity.WebMiaoshaEntity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.listviewpager.adapter.MyPageAdapter;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.CheckInActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshViewWithDismiss;
import com.welvivel.bangmamatao.specialsell.entity.AdvEntity;
import com.welvivel.bangmamatao.views.CustomProgressDialog;
import com.welvivel.bangmamatao.views.viewPager.LoopViewPager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class HaiTaoFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshViewWithDismiss.OnRefreshListener, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener {

	private MiaoShaListView home_listview;
	private View listFooterView, listHeadView;
	private MiaoShaBigPicListAdapter bigPicListAdapter;
	private HaiTaoMiaoShaAdapter smallPicListAdapter;
	private CheckBox wifi_checkbox;

	private CustomProgressDialog progressDialog = null;
	/**
	 * One list object is handed to both adapters. A reload clears and refills this same object
	 * rather than replacing it, and a load-more appends to it.
	 */
	private ArrayList<MiaoShaEntity> entities;
	private OrmLiteSqliteOpenHelper databaseHelper = null;
	/**
	 * The page index starts at 1. It is raised before each load-more and lowered again when a load
	 * fails, so afterwards it names the last page that loaded.
	 */
	private int currPage = 1;

	private View view;
	private View come_everyday;
	private TextView msgInfoTv;
	private TextView tv_change_left, tv_change_right;

	/**
	 * true requests the current seckill feed and false the future feed. The value is also stamped
	 * on each loaded entity as is_miaoshaing.
	 */
	private boolean top_bar_left = true;

	/**
	 * Creates the dialog lazily. stopProgressDialog nulls the field, so every start that follows a
	 * stop builds a new dialog.
	 */
	private void startProgressDialog() {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_miaosha, null);
		initTopSwitcher(view);
		initListViews(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top:
			backTop();
			break;
		case R.id.pic_change:
			doWifiChange();
			break;
		case R.id.fl_setting:
			doTask();
			break;
		case R.id.tv_change_boy:
			onTopBarChange(true);
			break;
		case R.id.tv_change_girl:
			onTopBarChange(false);
			break;
		}
	}

	/**
	 * A user who is not logged in goes to login with a toast. Otherwise a step of 0 opens the
	 * birthday picker, and any other step opens check-in.
	 */
	private void doTask() {
		if (BangMaMaTaoApplication.getUserInfo() == null) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			Utils.showMessage("您还没登陆");
			return;
		}
		if (BangMaMaTaoApplication.step == 0) {
			startActivity(new Intent(getActivity(), PickBirthDayActivity.class));
		} else {
			Intent intent = new Intent(getActivity(), CheckInActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Requests focus from touch mode first and then selects row 0, which jumps the list to its
	 * top.
	 */
	private void backTop() {
		home_listview.requestFocusFromTouch();
		home_listview.setSelection(0);
	}

	private void initTopSwitcher(View top_view) {
		ImageView iv_setting = (ImageView) top_view.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
		View fl_setting = top_view.findViewById(R.id.fl_setting);
		fl_setting.setOnClickListener(this);
		fl_setting.setVisibility(View.GONE);

		tv_change_left = (TextView) top_view
				.findViewById(R.id.tv_change_boy);
		tv_change_left.setOnClickListener(this);

		tv_change_right = (TextView) top_view
				.findViewById(R.id.tv_change_girl);
		tv_change_right.setOnClickListener(this);
	}

	/**
	 * Gives the chosen tab the selected drawable and top_bar_bg text, and turns the other tab
	 * transparent with white text. It then reloads from page 1 against the feed that top_bar_left
	 * now selects.
	 */
	private void onTopBarChange(boolean left) {
		if (left) {
			top_bar_left = true;
			tv_change_right.setBackgroundColor(Color.argb(0, 0, 0, 0));
			tv_change_left
					.setBackgroundResource(R.drawable.topbar_sex_select);
			tv_change_left.setTextColor(getResources().getColor(
					R.color.top_bar_bg));
			tv_change_right.setTextColor(getResources().getColor(R.color.white));
		} else {
			top_bar_left = false;
			tv_change_left.setBackgroundColor(Color.argb(0, 0, 0, 0));
			tv_change_right
					.setBackgroundResource(R.drawable.topbar_sex_select);
			tv_change_left.setTextColor(getResources().getColor(R.color.white));
			tv_change_right.setTextColor(getResources().getColor(
					R.color.top_bar_bg));
		}
		home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);
	}

	/**
	 * Lazily obtains the ORMLite helper. onDestroy releases it only when this getter actually
	 * obtained one, which keeps acquire and release paired.
	 */
	public OrmLiteSqliteOpenHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(getActivity());
		}
		return databaseHelper;
	}

	private void initListViews(View root) {
		msgInfoTv = (TextView) root.findViewById(R.id.msgInfoTv);
		come_everyday = root.findViewById(R.id.tips_bar);
		home_listview = (MiaoShaListView) root.findViewById(R.id.pull_refresh_grid);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);

		listHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_viewpager_item, null);

		TextView time = (TextView) listHeadView.findViewById(R.id.time);
		time.setText(DateUtils.getTimeWithWeek());

		listFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_footer, null);
		// The footer is added before changeAdapter calls setAdapter, because older ListView
		// versions accept footers only before an adapter is set.
		home_listview.addFooterView(listFooterView);
		bigPicListAdapter = new MiaoShaBigPicListAdapter(getActivity());
		smallPicListAdapter = new HaiTaoMiaoShaAdapter(getActivity());
		
		entities = new ArrayList<MiaoShaEntity>();

		home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);

		// Attaches whichever adapter the saved preference picks. The shared list is still empty at
		// this point and stays empty until the first load returns.
		changeAdapter();

		//附加小功能
		View scroll_layout = view.findViewById(R.id.scroll_layout);
		wifi_checkbox = (CheckBox) view.findViewById(R.id.pic_change);
		wifi_checkbox.setOnClickListener(this);
		ImageButton back_top = (ImageButton) view.findViewById(R.id.back_top);
		back_top.setOnClickListener(this);
		
		home_listview.setScrollButton(scroll_layout);

		// The dialog stays up until the first callback or failure calls stopProgressDialog.
		startProgressDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the checkbox from the preference, defaulting to true, so that it matches the
		// adapter changeAdapter chose.
		wifi_checkbox.setChecked(SharedPreferenceTool.getInstance().getBoolean(
				"wifi_state", true));
	}

	// 切换大小图模式
	private void doWifiChange() {
		// The value must be saved before changeAdapter runs, because changeAdapter reads the
		// preference and not the checkbox.
		SharedPreferenceTool.getInstance().saveBoolean("wifi_state",
				wifi_checkbox.isChecked());
		changeAdapter();
	}

	private void changeAdapter() {
		// true, which is also the default when nothing is saved, selects the big-picture adapter.
		if (SharedPreferenceTool.getInstance().getBoolean("wifi_state", true)) {
			
			bigPicListAdapter.setEntities(entities);
			home_listview.setAdapter(bigPicListAdapter);
		} else {
			smallPicListAdapter.setEntities(entities);
			home_listview.setAdapter(smallPicListAdapter);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Trace.d("miao sha findfragment onStop");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Trace.d("miao sha findfragment ondetach");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		Trace.d("miao sha findfragment destory");
		if (databaseHelper != null) {
			OpenHelperManager.release();
			databaseHelper = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		Adapter adapter = parent.getAdapter();
		// The item comes from whichever adapter is attached, so both adapters must return
		// MiaoShaEntity for this cast to hold. An item with a null or empty URL is ignored.
		MiaoShaEntity entity = (MiaoShaEntity) adapter.getItem(position);
		if (entity == null || entity.getUrl() == null
				|| entity.getUrl().equals("")) {
			return;
		}
		// Records the "ptype" analytics event with the mall, the current left-menu category name,
		// the product id and the title before the page opens.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mall_name", entity.getChannel());
		map.put("category", BangMaMaTaoApplication.leftMenuEntity.getName());
		map.put("product_id", entity.getId());
		map.put("product_name", entity.getTitle());
		MobclickAgent.onEvent(getActivity(), "ptype", map);
		intent.putExtra("input_url", entity.getUrl());
		intent.putExtra("actity_name", "商品详情");
		startActivity(intent);
	}

	@Override
	public void onRefresh(final int mode) {
		if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
			currPage = 1;
		} else {
			currPage++;
		}
		StringBuilder builder = null;
		// Only the path differs between the two feeds. The page number is appended the same way to
		// both.
		if (top_bar_left) {
			builder = new StringBuilder("http://phone.shop.example/seckill?page="
					+ currPage);
		} else {
			builder = new StringBuilder(
					"http://phone.shop.example/seckill/future?page=" + currPage);
		}
		RequestInformation information = new RequestInformation(
				builder.toString(), "GET");
		JsonCallback<MiaoShaListEntity> jsonCallback = new JsonCallback<MiaoShaListEntity>() {
			@Override
			public void onCallback(final MiaoShaListEntity callback) {
				// A null result rolls back the page, shows the failure text and hides the list
				// until a load succeeds.
				if (callback == null) {
					currPage--;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, false, false);
					stopProgressDialog();
					return;
				} else if (callback.getStat() == 200) {
					msgInfoTv.setVisibility(View.GONE);
					home_listview.setVisibility(View.VISIBLE);
					// A reload clears the list before appending. If the response has no ads, the
					// ad pager area inside the header view is hidden.
					if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
						entities.clear();
						if (callback.getAdvs() == null
								|| callback.getAdvs().size() <= 0) {
							listHeadView.findViewById(R.id.viewpager_frameLayout)
									.setVisibility(View.GONE);
						}
					}
					// Each server item is copied field by field into a new MiaoShaEntity and
					// appended, so load-more pages accumulate after the earlier ones.
					if (callback.getList() != null) {
						ArrayList<WebMiaoshaEntity> nowList = callback.getList();
						for (WebMiaoshaEntity webProductEntity : nowList) {
							MiaoShaEntity productEntity = new MiaoShaEntity();
							productEntity.setId(webProductEntity.getId());
							productEntity.setIntroduce(webProductEntity
									.getIntroduce());
							productEntity.setMemo(webProductEntity.getMemo());
							productEntity.setMoney(webProductEntity.getMoney());
							productEntity.setOld_price(webProductEntity
									.getOld_price());
							productEntity.setPic(webProductEntity.getPic());
							productEntity.setPrice(webProductEntity.getPrice());
							productEntity.setTitle(webProductEntity.getTitle());
							productEntity.setUrl(webProductEntity.getUrl());
							productEntity.setSell_total(webProductEntity
									.getSell_total());
							productEntity.setFreeship(webProductEntity
									.getFreeship());
							productEntity.setChannel(webProductEntity.getChannel());
							productEntity.setExpired_time(webProductEntity
									.getExpired_time());
							// The flag is taken from the tab selected when the response arrives.
							productEntity.setIs_miaoshaing(top_bar_left);
							productEntity.setStart_time(webProductEntity
									.getStart_time());
							productEntity.setDiscount(webProductEntity
									.getDiscount());
							productEntity.setWarn(webProductEntity.getWarn());
							entities.add(productEntity);
						}
					}

					// Both adapters' time maps are cleared only on a reload. A load-more keeps
					// them.
					if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
						smallPicListAdapter.cleanTimeMap();
						bigPicListAdapter.cleanTimeMap();
					}
					// Both adapters receive the list, so switching modes later shows current data.
					// Only the attached adapter is notified here.
					bigPicListAdapter.setEntities(entities);
					smallPicListAdapter.setEntities(entities);
					if (SharedPreferenceTool.getInstance().getBoolean(
							"wifi_state", true)) {
						bigPicListAdapter.notifyDataSetChanged();
					} else {
						smallPicListAdapter.notifyDataSetChanged();
					}
					// Scrolls back to the top only after a reload that returned rows.
					if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD && entities.size() > 0) {
						home_listview.setSelection(0);
					}
					// For the last argument, a reload always passes true, while a load-more passes
					// true only if its page had items. For example, an empty page 4 passes false.
					home_listview.onRefreshComplete(mode, true,
							(mode == PullToRefreshViewWithDismiss.MODE_RELOAD || (callback.getList() != null && callback.getList()
									.size() > 0)));
				} else {
					// Shows the server message, but unlike the null case it leaves the list
					// visible and the entities untouched.
					currPage--;
					msgInfoTv.setText(callback.getMsg());
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.onRefreshComplete(mode, false, false);
				}
				// Runs for both the 200 branch and the non-200 branch. The null branch returned
				// earlier after stopping the dialog itself.
				stopProgressDialog();
				if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
					startPushInAnim();
				}
			}

			@Override
			public void onFailure(AppException error) {
				// Rolls the page back just as the null and non-200 cases do, so a retry requests
				// the same page.
				currPage--;
				// A failed reload empties the entity list; a failed load-more keeps it.
				if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
					entities.clear();
					bigPicListAdapter.notifyDataSetChanged();
					smallPicListAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, false, false);
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
				stopProgressDialog();
				if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
					startPushInAnim();
				}
			}
		}.setReturnType(MiaoShaListEntity.class);
		information.setCallback(jsonCallback);
		information.execute();
	}

	private void startPushInAnim() {
	}

	private void startPushOutAnim() {
		// Slides the tips bar out, and the listener below sets it to GONE when the animation ends.
		Animation anim = AnimationUtils.loadAnimation(
				BangMaMaTaoApplication.mContext, R.anim.push_bottom_out);
		come_everyday.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				come_everyday.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * After the given delay, on the Timer thread: if the fragment has no activity, it starts the
	 * home activity in a new task from the application context. Otherwise it posts the push-out
	 * animation to the UI thread.
	 */
	public void waitTimer(int time) {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Looper.prepare();
				if (getActivity() == null) {
					Log.d("big", "HaiTaoFragment.this.getActivity() == null");
					Intent intent2 = new Intent(
							BangMaMaTaoApplication.mContext,
							BangMaMaTaoHomeActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BangMaMaTaoApplication.mContext.startActivity(intent2);
				} else {
					// The view animation must run on the UI thread, not on the Timer thread.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							startPushOutAnim();
						}
					});
				}
			}
		};
		// Runs once, after the delay given in milliseconds.
		timer.schedule(task, time);
	}

	/**
	 * The number of ad pages, used as the modulus in onPageSelected.
	 */
	private int dotCount;
	private ImageView[] imgDots;
	private LoopViewPager viewPager;// 页面
	private LinearLayout layout_dotView;
	/**
	 * The next item index for the auto-advance handler. It grows by one per tick and is never
	 * reset here, and onPageSelected maps positions back into dot range with a modulo.
	 */
	private int pos = 0;
	private Timer timer;
	private ArrayList<AdvEntity> advEntities;
	/**
	 * Bound to the looper of the thread that constructs the fragment. Each message moves the pager
	 * to pos and then increments pos.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(pos++);
			Log.d("big", " miao sha handler pos=" + pos);
		};
	};

	private void initContent(View view, ArrayList<AdvEntity> advs) {
		initView(view, advs);
		initDots();
		setPage();
	}

	/**
	 * Sends one message every time milliseconds, starting after the same delay. Each call replaces
	 * the timer field with a new Timer.
	 */
	public void pagerTimer(long time) {
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// The TimerTask runs off the UI thread, so the pager move is routed through the
				// handler.
				handler.obtainMessage().sendToTarget();
			}
		};
		timer.schedule(task, time, time);
	}

	private void initView(View view, ArrayList<AdvEntity> advs) {
		layout_dotView = (LinearLayout) view.findViewById(R.id.layout_dotView);
		viewPager = (LoopViewPager) view.findViewById(R.id.vp_guide);
		viewPager.setOnPageChangeListener(this);
		dotCount = advs.size();
	}

	/**
	 * Builds one dot per ad, white for the first and gray for the rest, with 7-pixel side margins.
	 * Existing dots are removed first, so running this again does not duplicate them.
	 */
	private void initDots() {
		imgDots = new ImageView[dotCount];
		layout_dotView.removeAllViews();
		for (int i = 0; i < imgDots.length; i++) {
			ImageView dotView = new ImageView(getActivity());
			if (i == 0) {
				dotView.setBackgroundResource(R.drawable.dot_white);
			} else {
				dotView.setBackgroundResource(R.drawable.dot_gray);
			}
			imgDots[i] = dotView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(7, 0, 7, 0);
			dotView.setLayoutParams(layoutParams);

			layout_dotView.addView(dotView);
		}
	}

	private void setPage() {
		viewPager.setAdapter(new MyPageAdapter(getActivity(), advEntities));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Example: with 3 ads, position 7 maps to dot 1, which alone turns white while the others
		// turn gray.
		int cp = position % dotCount;
		for (int i = 0; i < imgDots.length; i++) {
			if (i == cp) {
				imgDots[i].setBackgroundResource(R.drawable.dot_white);
			} else {
				imgDots[i].setBackgroundResource(R.drawable.dot_gray);
			}
		}
	}

}
