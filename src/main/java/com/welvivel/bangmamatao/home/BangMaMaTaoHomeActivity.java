/*
 * Hosts the main screen: a bottom navigation bar run by NavigationManager, with each tab's
 * fragment kept in its own frame container. onClickCurrBang, the NavigationListener callback for
 * tab types 1 to 5, creates a tab's fragment on first use and caches it by frame id in
 * mCachedFragments. It then switches frame visibility through replaceCenterFragment and adjusts
 * the top bar. hasNewProduct fetches per-channel latest timestamps into news and shows red dots
 * where they exceed last-seen values stored in SharedPreferences; selecting a tab writes the
 * matching timestamp back and hides its dot. doPushJump turns an index from the launching intent
 * into a simulated tab click.
 */
package com.welvivel.bangmamatao.home;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Trace;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragment;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.baoliao.BaoLiaoFragment;
import com.welvivel.bangmamatao.experience.ExperienceFragment;
import com.welvivel.bangmamatao.find.FenLeiActivity;
import com.welvivel.bangmamatao.find.FindGuangChangFragment;
import com.welvivel.bangmamatao.home.listener.NavigationListener;
import com.welvivel.bangmamatao.personal.CheckInActivity;
import com.welvivel.bangmamatao.personal.PersonalActivity;
import com.welvivel.bangmamatao.specialsell.SpecialSellFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class BangMaMaTaoHomeActivity extends BaseFragmentActivity implements
		NavigationListener, View.OnClickListener {

	/** 当前选中的底部导航类型 */
	public static int oldType = 1;

	/**
	 * These are SharedPreferences keys under which each channel's last-seen timestamp is stored as
	 * a decimal string; a missing key reads as "0", so any positive server timestamp shows that
	 * dot.
	 */
	public static String tehui_key = "tehui_key";
	public static String miaosha_key = "miaosha_key";
	public static String pinpaituan_key = "pinpaituan_key";
	public static String find_key = "find_key";

	@Override
	protected void setContentView() {
		setContentView(R.layout.bangmamatao_home);
	}

	@Override
	protected void initializeViews() {
		initViews();
	}

	@Override
	protected void initializeData() {
	}

	/**
	 * ViewFragment缓存HashMap
	 */
	private HashMap<String, BaseFragment> mCachedFragments = new HashMap<String, BaseFragment>();

	/** 底部导航条 **/
	private NavigationManager navigationManager;
	/** 商城 **/
	private SpecialSellFragment specialSellFragment;
	private BaoLiaoFragment baoliaoFragment;
	private ExperienceFragment experienceFragment;
	// 个人中心
	private PersonalActivity personalFragment;
	// 社区
	private FindGuangChangFragment findFragment;

	/** 当前选中显示fragment对应的frameId **/
	private int mCurrentFrameId;

	private TextView msgInfoTv;

	/**
	 * This is the root of the bottom navigation: the red-dot views are looked up inside it, and it
	 * is passed to NavigationManager.
	 */
	private View bottomView;
	// 底部通知小红点
	private View tab_unread_bg_spe_sell;
	private View tab_unread_bg_group;
	private View tab_unread_bg_miaosha;
	// 发现红点
	private View tab_unread_bg_find;

	/** 顶部切换 */
	private TextView tv_change_boy, tv_change_girl;

	/** 记录当前首页右上角点击状态 */
	private boolean top_bar_left = true;

	/**
	 * On every resume this instance is stored in the application's bangMaMaTaoHomeActivity field,
	 * then the launching intent is checked for a pending tab jump.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("big", "BangMaMaTaoHomeActivity onResume");
		BangMaMaTaoApplication application = (BangMaMaTaoApplication) getApplication();
		application.bangMaMaTaoHomeActivity = this;
		doPushJump();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("big", "BangMaMaTaoHomeActivity stop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("big", "BangMaMaTaoHomeActivity onDestroy");
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Order matters here: specialSellFragment must exist before initData commits it, and
	 * navigationManager must exist before any tab switch or push jump reaches it.
	 */
	public void initViews() {
		specialSellFragment = new SpecialSellFragment();

		bottomView = findViewById(R.id.bottomLayout);
		// 取得底部红点
		tab_unread_bg_spe_sell = bottomView
				.findViewById(R.id.tab_unread_bg_spe_sell);
		tab_unread_bg_miaosha = bottomView
				.findViewById(R.id.tab_unread_bg_miaosha);
		tab_unread_bg_group = bottomView.findViewById(R.id.tab_unread_bg_group);
		tab_unread_bg_find = bottomView.findViewById(R.id.tab_unread_bg_find);

		navigationManager = new NavigationManager(bottomView, 1, this);
		// 初始化顶部切换
		initTopSwitcher();
		// 展示左侧分类获取入口
		findViewById(R.id.iv_left_popup).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_left_popup).setOnClickListener(this);
		initData();
		// 切换显示气泡
		hasNewProduct();
	}

	/**
	 * 推送跳转
	 */
	private void doPushJump() {
		// The "input_url" extra is read as a tab index: "0" to "3" map to tab layouts 1 to 4. The
		// index is passed to NavigationManager.onClick as the id of a new bare View, as if that
		// tab were tapped. Any other non-empty value leaves that view with no id set.
		String jump_index = this.getIntent().getStringExtra("input_url");
		Trace.d("jump_index:" + jump_index);
		if (jump_index != null && !jump_index.equals("")) {
			View view = new View(this);
			if (jump_index.equals("0")) {
				view.setId(R.id.maintab_layout_1);
			} else if (jump_index.equals("1")) {
				view.setId(R.id.maintab_layout_2);
			} else if (jump_index.equals("2")) {
				view.setId(R.id.maintab_layout_3);
			} else if (jump_index.equals("3")) {
				view.setId(R.id.maintab_layout_4);
			}
			// The extra is reset to an empty string so that later onResume calls on the same
			// intent do not jump again.
			this.getIntent().putExtra("input_url", "");
			navigationManager.onClick(view);
		}
	}

	/**
	 * 根据索引跳转到对应的底部标签
	 */
	public void doPushJump(String jump_index) {

		// This public form also accepts "4" for tab layout 5 and leaves the intent untouched; null
		// or empty input does nothing.
		if (jump_index != null && !jump_index.equals("")) {
			View view = new View(this);
			if (jump_index.equals("0")) {
				view.setId(R.id.maintab_layout_1);
			} else if (jump_index.equals("1")) {
				view.setId(R.id.maintab_layout_2);
			} else if (jump_index.equals("2")) {
				view.setId(R.id.maintab_layout_3);
			} else if (jump_index.equals("3")) {
				view.setId(R.id.maintab_layout_4);
			} else if (jump_index.equals("4")) {
				view.setId(R.id.maintab_layout_5);
			}
			navigationManager.onClick(view);
		}
	}

	// 保存最新时间数组值
	private ArrayList<Long> news = null;

	private void hasNewProduct() {
		// The response's news list is read by position: 0 for tehui, 1 for miaosha, 2 for
		// pinpaituan and 3 for find. Each entry is compared with the value stored under the
		// matching key.
		StringBuilder sb = new StringBuilder("http://phone.example/index/news");
		RequestInformation request = new RequestInformation(sb.toString(),
				"GET");
		request.setCallback(new JsonCallback<HasNewListEntity>() {

			@Override
			public void onCallback(HasNewListEntity callback) {
				// news is kept in the field so onClickCurrBang can later save these timestamps;
				// until this callback runs, news is null and tab clicks save nothing.
				news = callback.getNews();
				Long tehui = Long.parseLong(SharedPreferenceTool.getInstance()
						.getString(tehui_key, "0"));
				Long miaosha = Long.parseLong(SharedPreferenceTool
						.getInstance().getString(miaosha_key, "0"));
				Long pinpaituan = Long.parseLong(SharedPreferenceTool
						.getInstance().getString(pinpaituan_key, "0"));
				Long find = Long.parseLong(SharedPreferenceTool.getInstance()
						.getString(find_key, "0"));

				// Example: news.get(0) is 1700 and tehui_key holds "1500", so 1700 > 1500 and the
				// special-sell dot shows; once tab 1 saves "1700", the same response would hide
				// it.
				if (news.get(0) > tehui) {
					tab_unread_bg_spe_sell.setVisibility(View.VISIBLE);
				} else {
					tab_unread_bg_spe_sell.setVisibility(View.GONE);
				}

				if (news.get(1) > miaosha) {
					tab_unread_bg_miaosha.setVisibility(View.VISIBLE);
				} else {
					tab_unread_bg_miaosha.setVisibility(View.GONE);
				}

				if (news.get(2) > pinpaituan) {
					tab_unread_bg_group.setVisibility(View.VISIBLE);
				} else {
					tab_unread_bg_group.setVisibility(View.GONE);
				}

				// The find entry is compared only when it is present and non-zero; otherwise the
				// find dot keeps whatever visibility it already had.
				if (news.get(3) != null && news.get(3) != 0) {
					if (news.get(3) > find) {
						tab_unread_bg_find.setVisibility(View.VISIBLE);
					} else {
						tab_unread_bg_find.setVisibility(View.GONE);
					}
				}

			}

			// A failed request leaves every dot unchanged and news null.
			@Override
			public void onFailure(AppException appException) {
			}
		}.setReturnType(HasNewListEntity.class));
		request.execute();
	}

	/**
	 * The first tab is loaded by hand here. mCurrentFrameId must be set now because
	 * replaceCenterFragment hides the current frame first, and caching the fragment under its
	 * frame id lets tab 1 later take the cached branch.
	 */
	protected void initData() {
		// 第一次加载的时候手动加载一下
		mCurrentFrameId = R.id.mActivitySpecialSellFrame;
		mCachedFragments.put("" + R.id.mActivitySpecialSellFrame,
				specialSellFragment);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.mActivitySpecialSellFrame, specialSellFragment)
				.commitAllowingStateLoss();
		getSupportLoaderManager();
		// 检查版本更新
		Utils.updateApp(this, true);
	}

	/**
	 * The field is static, so the time of the last back press outlives this instance; it starts at
	 * 0, so the first press only shows the hint.
	 */
	private static long firstTime;

	@Override
	public void onBackPressed() {
		// Example: with firstTime at 9000, a press at 10000 ms gives 11000 > 10000, so back is
		// handled normally; a press at 12000 would only show the hint. firstTime is updated after
		// either branch.
		if ((firstTime + 2000) > System.currentTimeMillis()) {
			super.onBackPressed();
		} else {
			Utils.showMessage("再按一次退出程序");
		}
		firstTime = System.currentTimeMillis();
	}

	/** 初始化顶部切换 */
	private void initTopSwitcher() {
		// 顶部设置点击事件
		ImageView iv_setting = (ImageView) findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
		View fl_setting = findViewById(R.id.fl_setting);
		fl_setting.setOnClickListener(this);
		// 男女装顶部切换
		tv_change_boy = (TextView) findViewById(R.id.tv_change_boy);
		tv_change_boy.setOnClickListener(this);
		tv_change_girl = (TextView) findViewById(R.id.tv_change_girl);
		tv_change_girl.setOnClickListener(this);
	}

	@Override
	public void onClickCurrBang(int currType) {
		// Type 5 hides home_top_bar here, but the chain after the switch sets home_top_bar again
		// for every type, so that later setting is the one that remains.
		if (currType == 5) {
			findViewById(R.id.home_top_bar).setVisibility(View.GONE);
		} else {
			findViewById(R.id.home_top_bar).setVisibility(View.VISIBLE);
		}

		// Every case follows the same pattern. If the frame id is already a key in
		// mCachedFragments, passing null only swaps frame visibility; otherwise a new fragment is
		// created, cached and committed into its own frame. Only type 3 sets
		// Utils.isOnFindFragmentUI to true.
		switch (currType) {
		case 1: /** 第一帮 */
			Utils.isOnFindFragmentUI = false;
			oldType = 1;

			if (mCachedFragments.containsKey("" + R.id.mActivitySpecialSellFrame)) {
				replaceCenterFragment(null, R.id.mActivitySpecialSellFrame);
			} else {
				specialSellFragment = new SpecialSellFragment();
				mCachedFragments.put("" + R.id.mActivitySpecialSellFrame,
						specialSellFragment);
				replaceCenterFragment(specialSellFragment,
						R.id.mActivitySpecialSellFrame);
			}
			break;

		case 2: /** 第二帮 */
			Utils.isOnFindFragmentUI = false;
			oldType = 2;
			if (mCachedFragments
					.containsKey("" + R.id.mActivityFindFrame)) {
				replaceCenterFragment(null, R.id.mActivityFindFrame);
			} else {
				findFragment = new FindGuangChangFragment();
				mCachedFragments.put("" + R.id.mActivityFindFrame,
						findFragment);
				replaceCenterFragment(findFragment, R.id.mActivityFindFrame);
			}
			break;

		case 3: /** 第三帮 */
			Utils.isOnFindFragmentUI = true;
			oldType = 3;
			if (mCachedFragments
					.containsKey("" + R.id.mActivityHaitaoFrame)) {
				replaceCenterFragment(null, R.id.mActivityHaitaoFrame);
			} else {
				baoliaoFragment = new BaoLiaoFragment();
				mCachedFragments.put("" + R.id.mActivityHaitaoFrame,
						baoliaoFragment);
				replaceCenterFragment(baoliaoFragment,
						R.id.mActivityHaitaoFrame);
			}
			break;

		case 4: /** 第四帮 */
			Utils.isOnFindFragmentUI = false;
			oldType = 4;
			if (mCachedFragments
					.containsKey("" + R.id.mActivityExperienceFrame)) {
				replaceCenterFragment(null, R.id.mActivityExperienceFrame);
			} else {
				experienceFragment = new ExperienceFragment();
				mCachedFragments.put("" + R.id.mActivityExperienceFrame,
						experienceFragment);
				replaceCenterFragment(experienceFragment,
						R.id.mActivityExperienceFrame);
			}
			break;

		case 5: /** 第五帮 */
			Utils.isOnFindFragmentUI = false;
			oldType = 5;
			if (mCachedFragments
					.containsKey("" + R.id.mActivityShaiwuFrame)) {
				replaceCenterFragment(null, R.id.mActivityShaiwuFrame);
			} else {
				personalFragment = new PersonalActivity();
				mCachedFragments.put("" + R.id.mActivityShaiwuFrame,
						personalFragment);
				replaceCenterFragment(personalFragment,
						R.id.mActivityShaiwuFrame);
			}
			break;

		// An unknown type switches no fragment, yet the else branch below still shows the 商城 top
		// bar and the saving step below writes nothing.
		default:
			break;
		}

		// Types 2 to 5 each get their own title, while the else branch (type 1 and any other
		// value) shows 商城. fl_setting, which opens check-in, is visible only for type 1, type 5
		// and other values, and ll_change is hidden in every branch.
		if (currType == 3) {
			findViewById(R.id.home_top_bar).setVisibility(View.GONE);
			findViewById(R.id.ll_change).setVisibility(View.GONE);
			findViewById(R.id.ll_text).setVisibility(View.VISIBLE);
			TextView top_textView = (TextView) findViewById(R.id.tv_select);
			top_textView.setText("秒杀");
			findViewById(R.id.fl_setting).setVisibility(View.GONE);
			findViewById(R.id.iv_left_popup).setVisibility(View.VISIBLE);
		} else if (currType == 2) {
			findViewById(R.id.home_top_bar).setVisibility(View.GONE);
			findViewById(R.id.ll_change).setVisibility(View.GONE);
			findViewById(R.id.ll_text).setVisibility(View.VISIBLE);
			TextView top_textView = (TextView) findViewById(R.id.tv_select);
			top_textView.setText("社区");
			findViewById(R.id.fl_setting).setVisibility(View.GONE);
			findViewById(R.id.iv_left_popup).setVisibility(View.INVISIBLE);
		} else if (currType == 4) {
			findViewById(R.id.home_top_bar).setVisibility(View.GONE);
			findViewById(R.id.ll_change).setVisibility(View.GONE);
			findViewById(R.id.ll_text).setVisibility(View.VISIBLE);
			TextView top_textView = (TextView) findViewById(R.id.tv_select);
			findViewById(R.id.fl_setting).setVisibility(View.GONE);
			top_textView.setText("品牌团");
			findViewById(R.id.iv_left_popup).setVisibility(View.INVISIBLE);
		} else if (currType == 5) {
			findViewById(R.id.home_top_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_change).setVisibility(View.GONE);
			findViewById(R.id.ll_text).setVisibility(View.VISIBLE);
			TextView top_textView = (TextView) findViewById(R.id.tv_select);
			findViewById(R.id.fl_setting).setVisibility(View.VISIBLE);
			top_textView.setText("个人中心");
			findViewById(R.id.iv_left_popup).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.home_top_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_change).setVisibility(View.GONE);
			findViewById(R.id.ll_text).setVisibility(View.VISIBLE);
			TextView top_textView = (TextView) findViewById(R.id.tv_select);
			top_textView.setText("商城");
			findViewById(R.id.fl_setting).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_left_popup).setVisibility(View.VISIBLE);

		}

		Long miaosha = Long.parseLong(SharedPreferenceTool.getInstance()
				.getString(miaosha_key, "0"));
		Long pinpaituan = Long.parseLong(SharedPreferenceTool.getInstance()
				.getString(pinpaituan_key, "0"));
		Long find = Long.parseLong(SharedPreferenceTool.getInstance()
				.getString(find_key, "0"));

		// Selecting a tab records a news timestamp as last seen and hides a dot: type 1 saves
		// entry 0, type 2 entry 1, type 3 entry 3 (only when non-null) and type 4 entry 2, while
		// type 5 saves nothing.
		if (currType == 2) {
			// 清空秒杀提醒气泡和保存的值
			if (news != null) {
				SharedPreferenceTool.getInstance().saveString(miaosha_key,
						news.get(1) + "");
				tab_unread_bg_miaosha.setVisibility(View.GONE);
			}
		} else if (currType == 3) {
			// 清空发现提醒气泡和保存的值
			if (news != null) {
				Long find_l = news.get(3);
				if (find_l != null) {
					SharedPreferenceTool.getInstance().saveString(find_key,
							find_l + "");
					tab_unread_bg_find.setVisibility(View.GONE);
				}
			}
		} else if (currType == 4) {
			// 清空品牌团提醒气泡和保存的值
			if (news != null) {
				SharedPreferenceTool.getInstance().saveString(pinpaituan_key,
						news.get(2) + "");
				tab_unread_bg_group.setVisibility(View.GONE);
			}
		} else if (currType == 1) {
			// 清空特卖提醒气泡和保存的值
			if (news != null) {
				SharedPreferenceTool.getInstance().saveString(tehui_key,
						news.get(0) + "");
				tab_unread_bg_spe_sell.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 当前帮系切换.
	 * 
	 * @param fragment
	 *            --fragment对象,如果为空代表需要从缓存中拿.
	 * @param frameId
	 *            --FrameId; 目前定5个.
	 */
	private void replaceCenterFragment(BaseFragment fragment, int frameId) {
		// The old frame is hidden before mCurrentFrameId is overwritten. With a null fragment the
		// cached one stays in its frame and only visibility changes. commitAllowingStateLoss lets
		// the transaction run even after state has been saved, but that change can be lost on
		// restore.
		findViewById(mCurrentFrameId).setVisibility(View.GONE);
		findViewById(frameId).setVisibility(View.VISIBLE);
		mCurrentFrameId = frameId;
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(frameId, fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * 签到任务点击
	 */
	private void doTask() {
		Intent checkinIntent = new Intent(this, CheckInActivity.class);
		startActivity(checkinIntent);
	}

	@Override
	public void onClick(View v) {
		// Only these four ids are handled; taps from any other view using this listener fall
		// through the switch.
		switch (v.getId()) {
		// 任务签到点击
		case R.id.fl_setting:
			doTask();
			break;

		case R.id.iv_left_popup:
			Intent intent = new Intent(BangMaMaTaoHomeActivity.this,
					FenLeiActivity.class);
			startActivity(intent);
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
	 * 顶部切换
	 */
	private void onTopBarChange(boolean left) {
		// The chosen label gets the topbar_sex_select drawable, the other gets a fully transparent
		// background, and the chosen side is recorded in top_bar_left.
		if (left) {
			top_bar_left = true;
			tv_change_girl.setBackgroundColor(Color.argb(0, 0, 0, 0));
			tv_change_boy
					.setBackgroundResource(R.drawable.topbar_sex_select);
		} else {
			top_bar_left = false;
			tv_change_boy.setBackgroundColor(Color.argb(0, 0, 0, 0));
			tv_change_girl
					.setBackgroundResource(R.drawable.topbar_sex_select);
		}
	}

}
