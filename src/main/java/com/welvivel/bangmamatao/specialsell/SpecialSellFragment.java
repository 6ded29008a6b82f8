/*
 * Builds a discount-goods home screen as a pull-to-refresh list. The list's header holds an
 * auto-paging ad pager with dots, seven channel tiles plus a category tile, two banners, five
 * topic images and several shortcuts. onCreateView inflates the layout and wires everything in
 * initListViews, which also asks the list for a first reload. The list reports refreshes to
 * onRefresh, the listener registered on it. onRefresh fetches one page of JSON, rebuilds the
 * header sections only on a reload, and appends goods to the entities list that both list adapters
 * share. The "wifi_state" preference chooses the big-picture or small-picture adapter. A Timer
 * drives the ad pager through the handler on the main thread, and onDestroy cancels it,
 * unregisters from EventBus and releases the ORMLite helper.
 */
package com.welvivel.bangmamatao.specialsell;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragment;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.experience.ExperienceActivity;
import com.welvivel.bangmamatao.find.FenLeiActivity;
import com.welvivel.bangmamatao.find.FenLeiActivity2;
import com.welvivel.bangmamatao.guide.PickBirthDayActivity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.home.NavigationManager;
import com.welvivel.bangmamatao.leftmenu.LeftMenuEvent;
import com.welvivel.bangmamatao.leftmenu.entity.MenuEntity;
import com.welvivel.bangmamatao.listviewpager.adapter.MyPageAdapter;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.personal.myinfo.MyInfoActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshViewWithDismiss.OnRefreshListener;
import com.welvivel.bangmamatao.secondhand.SecondHandActivity;
import com.welvivel.bangmamatao.shaiwu.add.AddBaoLiaoActivity;
import com.welvivel.bangmamatao.specialsell.adapter.HomeBigPicListAdapter;
import com.welvivel.bangmamatao.specialsell.adapter.HomeSmallPicListAdapter;
import com.welvivel.bangmamatao.specialsell.entity.AdvEntity;
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;
import com.welvivel.bangmamatao.specialsell.entity.ProductListEntity;
import com.welvivel.bangmamatao.specialsell.entity.TopicsEntity;
import com.welvivel.bangmamatao.specialsell.entity.WebProductEntity;
import com.welvivel.bangmamatao.topics.DianPuActivity;
import com.welvivel.bangmamatao.topics.HuoDongActivity;
import com.welvivel.bangmamatao.topics.TopicsMiaoShaActivity;
import com.welvivel.bangmamatao.topics.TopicsSpecialSellActivity;
import com.welvivel.bangmamatao.topics.entity.DianPuEntity;
import com.welvivel.bangmamatao.views.CustomProgressDialog;
import com.welvivel.bangmamatao.views.viewPager.LoopViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 特惠
 */
@SuppressLint("ValidFragment")
public class SpecialSellFragment extends BaseFragment implements OnClickListener, OnRefreshListener,
		OnItemClickListener, OnPageChangeListener {

	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * show after a dismiss builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	private View view;
	private HomeBigPicListAdapter homeListAdapter;
	private HomeSmallPicListAdapter homeSmallPicListAdapter;
	/**
	 * One list backs both adapters: a reload clears it and a load-more appends to it, so switching
	 * adapters shows the same goods.
	 */
	private ArrayList<ProductEntity> entities;
	/**
	 * Extra keys put on the intents that open topic and activity screens from the header.
	 */
	public static String TOPICS_ID = "TOPICS_ID_KEY";
	public static String TOPICS_NAME = "TOPICS_NAME_KEY";
	private ListViewCompat home_listview;// 底部的普通品牌列表
	private OrmLiteSqliteOpenHelper databaseHelper = null;
	private View listHeadView;
	private View listFooterView;
	/**
	 * Static, so the value is shared by every instance of this fragment and outlives a recreated
	 * view. A reload resets it to 1, each load-more bumps it before the request is sent, and a
	 * failed load-more steps it back.
	 */
	private static int currPage = 1;
	private TextView msgInfoTv;
	private View come_everyday;

	public static String url_tongzhaung = 
			"http://ai.m.taobao.com/search.html?catmap=50008165&pid=YOUR_TAOBAO_PID";

	public static String url_tongxie = 
			"http://ai.m.taobao.com/search.html?catmap=54164002&pid=YOUR_TAOBAO_PID";

	public static String url_wanjucheng = 
			"http://ai.m.taobao.com/search.html?catmap=50005998&pid=YOUR_TAOBAO_PID";

	public static String url_baobaoyongpin = 
			"http://ai.m.taobao.com/search.html?catmap=50006004&pid=YOUR_TAOBAO_PID";

	public static String url_yinerzhang = 
			"http://ai.m.taobao.com/search.html?q=%E5%A9%B4%E5%84%BF%E8%A3%85&pid=YOUR_TAOBAO_PID";

	public static String url_yunmazhuanqu = 
			"http://ai.m.taobao.com/search.html?catmap=50067081&pid=YOUR_TAOBAO_PID";

	public static String url_fushi = 
			"http://ai.m.taobao.com/search.html?catmap=35&pid=YOUR_TAOBAO_PID";

	private ArrayList<TopicsEntity> topicsEntities = null;
	/**
	 * Channel tile data; doDianPuInit reads indices 0 to 7, so onRefresh stores it only when the
	 * server sends more than seven entries.
	 */
	private ArrayList<AdvEntity> menuEntities;

	private LinearLayout layout_dotView;
	/**
	 * Number of ads, and also the modulus onPageSelected uses to map pager positions onto dots.
	 */
	private int dotCount;
	private ImageView[] imgDots;

	private ArrayList<AdvEntity> advEntities;

	private LoopViewPager viewPager;
	/**
	 * Pager position last reached, written by onPageSelected and advanced by the handler, so
	 * auto-paging continues from wherever a swipe left the pager.
	 */
	private int pos = 0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// pos (the page shown) is incremented before it is read, so each tick turns one page.
			// The pager is moved from the handler because the timer task runs off the main thread.
			viewPager.setCurrentItem(++pos);
		};
	};
	/**
	 * Paging timer, created at most once by pagerTimer and cancelled in onDestroy.
	 */
	private Timer timer;
	private CheckBox wifi_checkbox;

	/**
	 * Seven channel tile ids, in the same order as the first seven menu entries; tile i shows
	 * menuEntities.get(i). Once a reload delivers the menu, setListener replaces the doTask
	 * listener that initListViews put on gold_task.
	 */
	int[] layouts = { R.id.gold_task, R.id.tongzhuangguan, R.id.wanjucheng, R.id.tongxieguan, R.id.baobaoyongpin,
			R.id.yinerzhang, R.id.yunmazhuanqu };

	/**
	 * initListViews reads the view field, so view must be assigned before that call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_home_top, null);
		initListViews(view);
		Trace.d("findfragment onCreateView");
		// Old EventBus API that names the handler method; LeftMenuEvent posts reach
		// onLeftMenuChange until onDestroy unregisters.
		EventBus.getDefault().register(this, "onLeftMenuChange", LeftMenuEvent.class);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Trace.d("findfragment onActivityCreated");
	}

	/**
	 * Reloads only while NavigationManager reports type 1. The reload path in onRefresh reads the
	 * leftMenuEntity that the menu selection set.
	 */
	public void onLeftMenuChange(LeftMenuEvent leftMenuEvent) {
		if (NavigationManager.getCurrType() == 1) {
			home_listview.initRefresh(ListViewCompat.MODE_RELOAD);
			Log.d("big", "SPECIALSELL_onLeftMenuChange");
		}
	}

	/**
	 * Reuses an existing dialog if one is still open, so repeated starts do not stack dialogs.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Safe to call more than once; the null check makes the extra calls no-ops.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Routes clicks from the header tiles, the picture-size checkbox and the back-to-top button;
	 * any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top:
			backTop();
			break;
		case R.id.pic_change:
			doWifiChange();
			break;
		case R.id.personal_center:
			doPersonal();
			break;
		case R.id.baoliao:
			doBaoLiao();
			break;
		case R.id.gold_task:
			doTask();
			break;
		default:
			break;
		}
	}

	/**
	 * Row 0 is the header view, so this scrolls back to the ad pager.
	 */
	private void backTop() {
		home_listview.requestFocusFromTouch();
		home_listview.setSelection(0);
	}

	private void doTask() {
        Intent checkinIntent = new Intent(SpecialSellFragment.this.getActivity(), DianPuActivity.class);
	    startActivity(checkinIntent);
	}

	/**
	 * Three outcomes: with no user info it opens login and shows a toast, with step 0 it opens the
	 * birth date picker, and otherwise it opens the add screen.
	 */
	private void doBaoLiao() {
		if (BangMaMaTaoApplication.getUserInfo() == null) {

			Intent login = new Intent(getActivity(), LoginActivity.class);
			startActivity(login);
			Utils.showMessage("您还没登陆");
		} else {
			if (BangMaMaTaoApplication.step == 0) {
				startActivity(new Intent(getActivity(), PickBirthDayActivity.class));
			} else {
				Intent baoliaoIntent = new Intent(getActivity(), AddBaoLiaoActivity.class);
				startActivity(baoliaoIntent);
			}

		}

	}

	private void doPersonal() {
	}

	/**
	 * Obtains the ORMLite helper once and caches it; onDestroy releases it only if it was
	 * obtained, keeping get and release paired.
	 */
	public OrmLiteSqliteOpenHelper getHelper() {

		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(getActivity());
		}
		return databaseHelper;

	}

	/**
	 * Wires the list, header and footer, then picks the adapter and requests the first reload.
	 * Setting the refresh listener first lets that reload reach onRefresh.
	 */
	private void initListViews(View root) {
		msgInfoTv = (TextView) root.findViewById(R.id.msgInfoTv);
		come_everyday = root.findViewById(R.id.tips_bar);
		home_listview = (ListViewCompat) root.findViewById(R.id.pull_refresh_grid);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);

		listHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.list_viewpager_item, null);// 特卖活动栏
		// The header and footer are added before changeAdapter sets an adapter, because ListView
		// on older Android versions rejects addHeaderView after setAdapter.
		home_listview.addHeaderView(listHeadView);
		home_listview.setHeaderDividersEnabled(false);
		doDiscuzInit(listHeadView);

		LinearLayout task = (LinearLayout) listHeadView.findViewById(R.id.gold_task);
		task.setOnClickListener(this);
		LinearLayout baoliao = (LinearLayout) listHeadView.findViewById(R.id.baoliao);
		baoliao.setOnClickListener(this);
		LinearLayout personal_center = (LinearLayout) listHeadView.findViewById(R.id.personal_center);
		personal_center.setOnClickListener(this);

		TextView time = (TextView) listHeadView.findViewById(R.id.time);
		time.setText(DateUtils.getTimeWithWeek());
		listFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);// 底部列表，分页栏，下一页
		home_listview.addFooterView(listFooterView);

		homeListAdapter = new HomeBigPicListAdapter(getActivity());
		homeSmallPicListAdapter = new HomeSmallPicListAdapter(getActivity());
		entities = new ArrayList<ProductEntity>();
		changeAdapter();

		// These views come from the fragment's root layout, not from the list header.
		View scroll_layout = view.findViewById(R.id.scroll_layout);
		wifi_checkbox = (CheckBox) view.findViewById(R.id.pic_change);
		wifi_checkbox.setOnClickListener(this);
		
		home_listview.setScrollButton(scroll_layout);

		ImageButton back_top = (ImageButton) view.findViewById(R.id.back_top);
		back_top.setOnClickListener(this);
		// The dialog stays up until one of onRefresh's callbacks calls stopProgressDialog.
		startProgressDialog();
		home_listview.initRefresh(ListViewCompat.MODE_RELOAD);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The checkbox is restored from the same preference and default (true, big pictures) that
		// changeAdapter reads, so the two agree after a resume.
		wifi_checkbox.setChecked(SharedPreferenceTool.getInstance().getBoolean("wifi_state", true));
		Log.d("big", "onResume SpecialSellFragment.this.getActivity() == " + getActivity());

		// When sex_string is "3", the stored birth date is replaced with "0" before it is passed
		// to DateUtils.getMonth with the yyyy-MM-dd pattern.
		String months = SharedPreferenceTool.getInstance().getString("birth_date", "2014-08-01");
		String sex_string = SharedPreferenceTool.getInstance().getString("sex_string", "1");
		if (sex_string.equals("3")) {
			months = "0";
		}
		TextView adv_tips = (TextView) listHeadView.findViewById(R.id.adv_tips);
		adv_tips
				.setText(DateUtils.getMonth(months, "yyyy-MM-dd") + "个月宝宝精选商品");

		// Set again on every resume; the new listener replaces the old one rather than adding to
		// it.
		adv_tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent myInfoActivityIntent = new Intent(getActivity(), MyInfoActivity.class);
				startActivity(myInfoActivityIntent);
			}
		});
	}

	/**
	 * onClick runs after the checkbox has toggled, so isChecked already holds the new choice. It
	 * is saved before changeAdapter reads it back.
	 */
	private void doWifiChange() {
		SharedPreferenceTool.getInstance().saveBoolean("wifi_state", wifi_checkbox.isChecked());
		changeAdapter();
	}

	/**
	 * Both adapters hold the same entities list, so the one being attached already has the loaded
	 * goods.
	 */
	private void changeAdapter() {
		if (SharedPreferenceTool.getInstance().getBoolean("wifi_state", true)) {
			homeListAdapter.setEntities(entities);
			home_listview.setAdapter(homeListAdapter);
		} else {
			homeSmallPicListAdapter.setEntities(entities);
			home_listview.setAdapter(homeSmallPicListAdapter);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Trace.d("findfragment onStop");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Trace.d("findfragment ondetach");
	}

	/**
	 * Cancelling the timer stops page ticks from reaching a pager whose view is gone. The helper
	 * is released only when getHelper has been called.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		Trace.d("findfragment destory");
		if (timer != null) {
			timer.cancel();
		}
		if (databaseHelper != null) {
			OpenHelperManager.release();
			databaseHelper = null;
		}
	}

	/**
	 * The ListView wraps the adapter because it has a header and footer. getItem returns null for
	 * those rows, which the null check skips; a product with an empty or null URL also does
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		ProductEntity entity = (ProductEntity) parent.getAdapter().getItem(position);
		if (entity != null && entity.getUrl() != null && !entity.getUrl().equals("")) {
			intent.putExtra("input_url", entity.getUrl());
			intent.putExtra("actity_name", "商品详情");
			startActivity(intent);
		}
	}

	/**
	 * A non-empty URL takes priority over the type and opens a web page. Otherwise the type picks
	 * the screen, and an unrecognised type with an empty URL does nothing.
	 */
	private void doStartActivity(TopicsEntity topicsEntity) {
		if (!topicsEntity.getUrl().equals("")) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);// 加载外部专题
			intent.putExtra("input_url", topicsEntity.getUrl());
			intent.putExtra("actity_name", topicsEntity.getName());
			intent.putExtra("is_from_list", true);
			startActivity(intent);
		} else if (topicsEntity.getType().equals("miaosha")) {
			Intent intent_miaosha = new Intent(getActivity(), TopicsMiaoShaActivity.class);// 加载内部列表专题
			intent_miaosha.putExtra(TOPICS_ID, topicsEntity.getId());
			intent_miaosha.putExtra(TOPICS_NAME, topicsEntity.getName());
			startActivity(intent_miaosha);
		} else if (topicsEntity.getType().equals("tehui")) {
			Intent intent_tehui = new Intent(getActivity(), TopicsSpecialSellActivity.class);
			intent_tehui.putExtra(TOPICS_ID, topicsEntity.getId());
			intent_tehui.putExtra(TOPICS_NAME, topicsEntity.getName());
			startActivity(intent_tehui);
		} else if (topicsEntity.getType().equals("huodong")) {
			Intent intent_tehui = new Intent(getActivity(), HuoDongActivity.class);
			intent_tehui.putExtra(TOPICS_ID, topicsEntity.getId());
			intent_tehui.putExtra(TOPICS_NAME, topicsEntity.getName());
			startActivity(intent_tehui);
		}
	}

	/**
	 * Same precedence as doStartActivity, but the TOPICS_ID extra carries the type string rather
	 * than an id.
	 */
	private void doHuoDongActivity(DianPuEntity topicsEntity) {
		if (!topicsEntity.getUrl().equals("")) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);// 加载外部专题
			intent.putExtra("input_url", topicsEntity.getUrl());
			intent.putExtra("actity_name", topicsEntity.getName());
			intent.putExtra("is_from_list", true);
			startActivity(intent);
		} else if (topicsEntity.getType().equals("huodong")) {
			Intent intent_tehui = new Intent(getActivity(), HuoDongActivity.class);
			intent_tehui.putExtra(TOPICS_ID, "huodong");
			intent_tehui.putExtra(TOPICS_NAME, topicsEntity.getName());
			startActivity(intent_tehui);
		} else if (topicsEntity.getType().equals("groupon")) {
			Intent intent_tehui = new Intent(getActivity(), HuoDongActivity.class);
			intent_tehui.putExtra(TOPICS_ID, "groupon");
			intent_tehui.putExtra(TOPICS_NAME, topicsEntity.getName());
			startActivity(intent_tehui);
		}
	}

	/**
	 * onRefresh calls this only with at least two entries. Only the first entry's click uses its
	 * data; the second image shows entry 1 but opens FenLeiActivity2.
	 */
	private void doHuodongInit(final ArrayList<DianPuEntity> hotEntities) {// 取前两个
		ImageView iv_left = (ImageView) listHeadView.findViewById(R.id.iv_huodong);
		ImageLoader.getInstance().displayImage(hotEntities.get(0).getImg(), iv_left,
				BangMaMaTaoApplication.getGlobalImgOptions());
		iv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DianPuEntity topicsEntity = hotEntities.get(0);
				doHuoDongActivity(topicsEntity);
			}
		});
		ImageView iv_tuangou = (ImageView) listHeadView.findViewById(R.id.iv_tuangou);
		ImageLoader.getInstance().displayImage(hotEntities.get(1).getImg(), iv_tuangou,
				BangMaMaTaoApplication.getGlobalImgOptions());
		iv_tuangou.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(), FenLeiActivity2.class);
						startActivity(intent);
					}
				});
	}

	/**
	 * Images come from the argument, but clicks read the field when tapped. onRefresh assigns the
	 * field from the same list just before this call. For example, tapping iv_righ_top opens entry
	 * 1.
	 */
	private void doTopicsInit(final ArrayList<TopicsEntity> topicsEntities) {// 热门专题,5个
		ImageView iv_left = (ImageView) listHeadView.findViewById(R.id.iv_left);
		ImageLoader.getInstance().displayImage(topicsEntities.get(0).getImg(), iv_left,
				BangMaMaTaoApplication.getGlobalImgOptions());
		iv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TopicsEntity topicsEntity = SpecialSellFragment.this.topicsEntities.get(0);
				doStartActivity(topicsEntity);
			}
		});

		ImageView iv_righ_top = (ImageView) listHeadView.findViewById(R.id.iv_righ_top);
		ImageLoader.getInstance().displayImage(topicsEntities.get(1).getImg(), iv_righ_top,
				BangMaMaTaoApplication.getGlobalImgOptions());
		iv_righ_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TopicsEntity topicsEntity = SpecialSellFragment.this.topicsEntities.get(1);
				doStartActivity(topicsEntity);
			}
		});

		ImageView iv_righ_bottom = (ImageView) listHeadView.findViewById(R.id.iv_righ_bottom);
		ImageLoader.getInstance().displayImage(topicsEntities.get(2).getImg(), iv_righ_bottom,
				BangMaMaTaoApplication.getGlobalImgOptions());
		iv_righ_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TopicsEntity topicsEntity = SpecialSellFragment.this.topicsEntities.get(2);
				doStartActivity(topicsEntity);
			}
		});

		ImageView iv_righ_top2 = (ImageView) listHeadView.findViewById(R.id.iv_righ_top2);
		ImageLoader.getInstance().displayImage(topicsEntities.get(3).getImg(), iv_righ_top2,
				BangMaMaTaoApplication.getGlobalImgOptions());
		iv_righ_top2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TopicsEntity topicsEntity = SpecialSellFragment.this.topicsEntities.get(3);
				doStartActivity(topicsEntity);
			}
		});
		ImageView iv_righ_bottom2 = (ImageView) listHeadView.findViewById(R.id.iv_righ_bottom2);
		ImageLoader.getInstance().displayImage(topicsEntities.get(4).getImg(), iv_righ_bottom2,
				BangMaMaTaoApplication.getGlobalImgOptions());
		iv_righ_bottom2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TopicsEntity topicsEntity = SpecialSellFragment.this.topicsEntities.get(4);
				doStartActivity(topicsEntity);
			}
		});
	}

	/**
	 * Page number: a reload sets it to 1, and a load-more from page 3 requests page 4. When no
	 * menu has been chosen, a default entry is stored in the application so later calls reuse it.
	 */
	@Override
	public void onRefresh(final int mode) { // 特惠列表
		currPage = mode == ListViewCompat.MODE_RELOAD ? 1 : currPage + 1;
		if (BangMaMaTaoApplication.leftMenuEntity == null) {
			MenuEntity allSpecial = new MenuEntity();
			allSpecial.setName("最新特惠");
			allSpecial.setUrl("?adv=最新特惠");
			BangMaMaTaoApplication.leftMenuEntity = allSpecial;
		}
		final String leftMenu = BangMaMaTaoApplication.leftMenuEntity.getUrl();

		StringBuilder sb;
		// A menu URL containing the default label uses the plain page query. Any other menu URL is
		// appended to the base and must supply its own query start, since "&page=" follows it.
		if (leftMenu.contains("最新特惠")) {
			sb = new StringBuilder("http://api.mall.example?page=" + currPage + "&menu=特惠");
		} else {
			sb = new StringBuilder("http://api.mall.example" + leftMenu + "&page=" + currPage + "&menu=特惠");
		}
		Trace.d("special sell url:" + sb.toString());
		RequestInformation request = new RequestInformation(sb.toString(), "GET");
		request.setCallback(new JsonCallback<ProductListEntity>() {

			@Override
			public void onCallback(ProductListEntity callback) {
				// A null result is handled like a failure, but here the list is also hidden behind
				// the message.
				if (callback == null) {
					if (mode != ListViewCompat.MODE_RELOAD) {
						currPage--;
					}
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, false, false);
					stopProgressDialog();

				} else {
					// Only stat 200 counts as success; any other stat shows the server's message
					// and leaves the list visible.
					if (callback.getStat() == 200) {
						msgInfoTv.setVisibility(View.GONE);
						home_listview.setVisibility(View.VISIBLE);

						// Header sections are rebuilt only on a reload; a load-more leaves the
						// header alone and only appends goods.
						if (mode == ListViewCompat.MODE_RELOAD) {
							entities.clear();
							// initContent runs again on each reload with ads, rebuilding the dots
							// and pager adapter, while the paging timer keeps its first schedule.
							if (callback.getAdvs() != null && callback.getAdvs().size() > 0) {
								advEntities = callback.getAdvs();
								listHeadView.findViewById(R.id.viewpager_frameLayout).setVisibility(View.VISIBLE);
								initContent(listHeadView, advEntities);
							} else {
								listHeadView.findViewById(R.id.viewpager_frameLayout).setVisibility(View.GONE);
							}

							// More than seven means at least eight entries, matching indices 0 to
							// 7 used by doDianPuInit.
							if (callback.getMenu() != null && callback.getMenu().size() > 7) {
								menuEntities = callback.getMenu();
								listHeadView.findViewById(R.id.pindao_layout).setVisibility(View.VISIBLE);
								doDianPuInit(listHeadView);
							} else {
								listHeadView.findViewById(R.id.pindao_layout).setVisibility(View.GONE);
							}
							if (callback.getHot() != null && callback.getHot().size() >= 2) {// 热点专题的banner
								doHuodongInit(callback.getHot());
							} else {
								listHeadView.findViewById(R.id.huodong_tuangou_bar).setVisibility(View.GONE);
							}
							if (callback.getTopics() != null && callback.getTopics().size() >= 5) {// 热门专题
								topicsEntities = callback.getTopics();
								doTopicsInit(callback.getTopics());
							} else {
								listHeadView.findViewById(R.id.topics_bar).setVisibility(View.GONE);
							}
						}

						// Each server item is copied field by field into a ProductEntity and
						// appended in server order after any goods from earlier pages.
						if (callback.getGoods() != null) {
							ArrayList<WebProductEntity> webProductEntities = callback.getGoods();
							for (WebProductEntity webProductEntity : webProductEntities) {
								ProductEntity productEntity = new ProductEntity();
								productEntity.setId(webProductEntity.getId());
								productEntity.setIntroduce(webProductEntity.getIntroduce());
								productEntity.setMemo(webProductEntity.getMemo());
								productEntity.setMoney(webProductEntity.getMoney());
								productEntity.setOld_price(webProductEntity.getOld_price());
								productEntity.setPic(webProductEntity.getPic());
								productEntity.setPrice(webProductEntity.getPrice());
								productEntity.setTitle(webProductEntity.getTitle());
								productEntity.setUrl(webProductEntity.getUrl());
								productEntity.setSell_total(webProductEntity.getSell_total());
								productEntity.setFreeship(webProductEntity.getFreeship());
								productEntity.setChannel(webProductEntity.getChannel());
								productEntity.setTime(webProductEntity.getTime());
								entities.add(productEntity);
							}
						}

						// Both adapters are updated so a later picture-size switch shows current
						// data, but only the adapter chosen by the preference is notified.
						homeListAdapter.setEntities(entities);
						homeSmallPicListAdapter.setEntities(entities);
						if (SharedPreferenceTool.getInstance().getBoolean("wifi_state", true)) {
							homeListAdapter.notifyDataSetChanged();
						} else {
							homeSmallPicListAdapter.notifyDataSetChanged();
						}
						// The footer flag is true after every successful reload, and after a
						// load-more only when that page returned goods. For example, an empty page
						// 5 passes false.
						boolean isShowFooter = false;
						if (mode == ListViewCompat.MODE_RELOAD
								|| callback.getGoods() != null && callback.getGoods().size() > 0) {
							isShowFooter = true;
						} else {
							isShowFooter = false;
						}
						home_listview.onRefreshComplete(mode, true, isShowFooter);
					} else {
						// The page bump is undone so the next load-more asks for the same page
						// again.
						if (mode != ListViewCompat.MODE_RELOAD) {
							currPage--;
						}
						msgInfoTv.setText(callback.getMsg());
						msgInfoTv.setVisibility(View.VISIBLE);
						home_listview.onRefreshComplete(mode, false, false);
					}
					// Reached for both stat outcomes; the push-in step runs only after a reload.
					stopProgressDialog();
					if (mode == ListViewCompat.MODE_RELOAD) {
						startPushInAnim();
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				// A failed reload also drops the goods already listed; a failed load-more keeps
				// them.
				currPage--;
				if (mode == ListViewCompat.MODE_RELOAD) {
					entities.clear();
					homeListAdapter.notifyDataSetChanged();
					homeSmallPicListAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, false, false);
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
				stopProgressDialog();
				if (mode == ListViewCompat.MODE_RELOAD) {
					startPushInAnim();
				}
			}
		}.setReturnType(ProductListEntity.class));
		request.execute();
	}

	private void startPushInAnim() {
	}

	/**
	 * The tips bar is hidden only when the slide-out ends, so it stays visible while it animates.
	 */
	private void startPushOutAnim() {
		Animation anim = AnimationUtils.loadAnimation(BangMaMaTaoApplication.mContext, R.anim.push_bottom_out);
		anim.setAnimationListener(new AnimationListener() {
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
		come_everyday.startAnimation(anim);
	}

	/**
	 * Started from the application context, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
	 */
	private void reInitHome() {
		Intent go_home = new Intent(BangMaMaTaoApplication.mContext, BangMaMaTaoHomeActivity.class);
		go_home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BangMaMaTaoApplication.mContext.startActivity(go_home);
	}

	/**
	 * Runs once after time milliseconds on the timer thread. If the fragment has no activity it
	 * restarts the home screen; otherwise the animation is posted to the UI thread, since views
	 * must be touched there.
	 */
	public void waitTimer(int time) {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				Looper.prepare();
				Log.d("big", "waitTimer:" + getActivity());
				if (getActivity() == null) {
					reInitHome();
				} else {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startPushOutAnim();
						}
					});
				}
			}
		};
		timer.schedule(task, time);
	}

	/**
	 * Order matters: initView sets viewPager and dotCount, initDots needs dotCount, setPage needs
	 * viewPager, and the timer starts last. Without an activity it restarts the home screen
	 * instead.
	 */
	private void initContent(View view, ArrayList<AdvEntity> advEntities) {
		if (getActivity() == null) {
			reInitHome();
		} else {
			initView(view, advEntities);
			initDots();
			setPage();
			pagerTimer(4000);
		}
	}

	/**
	 * Only the first call creates the timer. Later fresh loads reuse it, so the period stays at
	 * the first value given (4000 ms from initContent).
	 */
	public void pagerTimer(long time) {
		if (timer == null) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					handler.obtainMessage().sendToTarget();
				}
			};
			timer.schedule(task, time, time);
		}
	}

	private void initView(View view, ArrayList<AdvEntity> advEntities) {
		layout_dotView = (LinearLayout) view.findViewById(R.id.layout_dotView);
		viewPager = (LoopViewPager) view.findViewById(R.id.vp_guide);
		viewPager.setOnPageChangeListener(this);
		dotCount = advEntities.size();
	}

	/**
	 * Old dots are removed first so repeated reloads do not stack them. Dot 0 starts white to
	 * match the pager's first page; with three ads, three dots are added.
	 */
	private void initDots() {
		imgDots = new ImageView[dotCount];
		layout_dotView.removeAllViews();
		for (int i = 0; i < dotCount; i++) {
			ImageView dotView = new ImageView(getActivity());
			if (i == 0) {
				dotView.setBackgroundResource(R.drawable.dot_white);
			} else {
				dotView.setBackgroundResource(R.drawable.dot_gray);
			}
			imgDots[i] = dotView;
			// 设置游标的间距
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The margins are in pixels, 7 on each side of each dot.
			params.setMargins(7, 0, 7, 0);
			dotView.setLayoutParams(params);
			layout_dotView.addView(dotView);
		}
	}

	/**
	 * Uses the advEntities field, which onRefresh assigns just before calling initContent.
	 */
	private void setPage() {
		viewPager.setAdapter(new MyPageAdapter(getActivity(), advEntities));
	}

	// 页面改变
	@Override
	public void onPageSelected(int position) {
		// LoopViewPager positions can run past the ad count, so the modulus picks the dot: with
		// dotCount 3, position 7 lights dot 1. dotCount is never zero here, because initContent
		// runs only when ads are present.
		pos = position;
		position %= dotCount;
		for (int i = 0; i < dotCount; i++) {
			if (i == position) {
				imgDots[i].setBackgroundResource(R.drawable.dot_white);
			} else {
				imgDots[i].setBackgroundResource(R.drawable.dot_gray);
			}
		}
	}

	// 滑动状态改变
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	// 当页面在滑动的时候会调用此方法，在滑动被停止之前，此方法会一直得到调用。
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * The view must be a LinearLayout whose child 0 is an ImageView and child 1 a TextView, or the
	 * casts fail. A click opens the URL in the web view titled with the tile name.
	 */
	private void setListener(final String title, final String url, View view, String pic) {
		LinearLayout linearLayout = (LinearLayout) view;
		ImageView imageView = (ImageView) linearLayout.getChildAt(0);
		ImageLoader.getInstance().displayImage(pic, imageView, BangMaMaTaoApplication.getGlobalImgOptions());
		TextView name_tv = (TextView) linearLayout.getChildAt(1);
		name_tv.setText(title);

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("input_url", url);
				intent.putExtra("actity_name", title);
				intent.putExtra("is_from_list", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * Menu entries 0 to 6 fill the layouts tiles in order. Entry 7 supplies the image and name of
	 * the category tile, whose click opens FenLeiActivity without using entry 7's URL.
	 */
	private void doDianPuInit(View root) {
		for (int i = 0; i < layouts.length; i++) {
			setListener(menuEntities.get(i).getName(), menuEntities.get(i).getUrl(),
					root.findViewById(layouts[i]), menuEntities.get(i).getImg());
		}

		LinearLayout fenlei_task = (LinearLayout) listHeadView.findViewById(R.id.fushin);
		ImageView fenleiView = (ImageView) fenlei_task.getChildAt(0);
		ImageLoader.getInstance().displayImage(menuEntities.get(7).getImg(), fenleiView,
				BangMaMaTaoApplication.getGlobalImgOptions());
		TextView f_name_tv = (TextView) fenlei_task.getChildAt(1);
		f_name_tv.setText(menuEntities.get(7).getName());

		fenlei_task.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), FenLeiActivity.class);
				startActivity(intent);
				
			}
		});
	}

	/**
	 * Called once from initListViews on the list header. It wires the shortcut views to
	 * ExperienceActivity and SecondHandActivity.
	 */
	private void doDiscuzInit(View root) {
		View topices = root.findViewById(R.id.topices);// 论坛
		topices.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent2 = new Intent(getActivity(), ExperienceActivity.class);
				startActivity(intent2);
			}
		});

		View second_hand = root.findViewById(R.id.second_hand);// 旧货
		second_hand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent3 = new Intent(getActivity(), SecondHandActivity.class);
				startActivity(intent3);
			}
		});

		View baby_photo = root.findViewById(R.id.baby_photo);// 宝宝相册
		baby_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}
}
