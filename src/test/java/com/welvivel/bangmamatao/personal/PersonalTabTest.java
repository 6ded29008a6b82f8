/*
 * Drives the personal tab, a fragment of the home activity reached through doPushJump, for a
 * guest, for two logged-in users, for the Taobao link and for logout. openTab builds the home,
 * jumps, and idles the main looper so the fragment transaction runs, then returns the fragment
 * view. resume pauses and resumes that same controller so the tab rereads the session, and tap
 * clicks a view and checks the next started intent. Each test must call openTab before resume or
 * tap, since both use the fields it sets.
 */
package com.welvivel.bangmamatao.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jack.utils.FileUtil;
import com.jack.utils.SharedPreferenceTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.favor.FavorActivity;
import com.welvivel.bangmamatao.guide.PickBirthDayActivity;
import com.welvivel.bangmamatao.history.HistotyActivity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.home.MainActivity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.duihuan.DuiHuanListActivity;
import com.welvivel.bangmamatao.personal.myinfo.MyInfoActivity;
import com.welvivel.bangmamatao.register.RegisterMainActivity;
import com.welvivel.bangmamatao.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The personal tab, hosted in the home as tab 5, and logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {
	/**
	 * Set by openTab and reused by resume and tap, so the same home and the same tab view see each
	 * new login.
	 */
	private ActivityController<BangMaMaTaoHomeActivity> controller;
	private BangMaMaTaoHomeActivity home;

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Undoes the pause made in the cache test. ImageLoader is a process-wide singleton, so a
		// pause would otherwise carry into later tests.
		ImageLoader.getInstance().resume();
	}

	private View openTab() {
		controller = Robolectric.buildActivity(BangMaMaTaoHomeActivity.class).setup();
		home = controller.get();
		home.doPushJump("4");
		// Fragment commits and posted work run only when the main looper is idled. Without this,
		// findFragmentById finds nothing and getView throws.
		shadowOf(Looper.getMainLooper()).idle();
		return home.getSupportFragmentManager().findFragmentById(R.id.mActivityShaiwuFrame).getView();
	}

	private void resume() {
		controller.pause().resume();
	}

	private Intent tap(View root, int id, Class<?> opens) {
		root.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each tap checks only what its
		// own click started.
		return Ui.started(home, opens);
	}

	@Test
	public void headerForAGuestAUserWithoutProfileAndOneWithProfile() {
		// Starts as a guest, with no user and no session cookie.
		Ui.logout();
		View root = openTab();
		assertEquals(View.VISIBLE, root.findViewById(R.id.button_layout).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.text_layout).getVisibility());
		assertEquals("签到", Ui.text(root, R.id.tv_edit));
		assertEquals("未登录", Ui.text(root, R.id.tv_set_taobao));
		assertEquals(View.GONE, root.findViewById(R.id.rl_app_ad).getVisibility());
		// The login screen gets a flag that marks it as started from this tab.
		assertTrue(tap(root, R.id.bt_login, LoginActivity.class).getBooleanExtra("from_login", false));
		tap(root, R.id.bt_register, RegisterMainActivity.class);
		// For a guest, the check-in label leads to login with a toast instead of opening the
		// check-in.
		tap(root, R.id.tv_edit, LoginActivity.class);
		TestSupport.waitToast("您还没登陆");
		root.findViewById(R.id.rl_acount_info).performClick();
		TestSupport.waitToast("请先登陆后再修改密码");

		TestSupport.login("13800000003", "123456");
		// The tab view is kept; pausing and resuming makes it read the new login. A user without a
		// profile gets placeholder texts, and the avatar opens the birthday picker instead of the
		// info screen.
		resume();
		assertEquals("你还未填写个人信息", Ui.text(root, R.id.user_name));
		assertEquals("点击头像设置个人信息", Ui.text(root, R.id.user_info));
		assertEquals(View.GONE, root.findViewById(R.id.button_layout).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.text_layout).getVisibility());
		tap(root, R.id.reg_login, PickBirthDayActivity.class);

		// Logging out between users keeps the first user's session cookie from reaching the second
		// login.
		Ui.logout();
		TestSupport.login("13800000002", "123456");
		resume();
		assertEquals("乐乐妈 男宝宝", Ui.text(root, R.id.user_name));
		assertEquals("ID:10002", Ui.text(root, R.id.user_id));
		// With a profile, the same avatar opens the info screen.
		tap(root, R.id.reg_login, MyInfoActivity.class);
	}

	@Test
	public void rowsOpenTheirScreensAndSwitchesReachTheServer() throws Exception {
		// no picture download writes into the cache folder while the test empties it
		ImageLoader.getInstance().pause();
		TestSupport.login("13800000002", "123456");
		View root = openTab();
		tap(root, R.id.rl_favorite, FavorActivity.class);
		tap(root, R.id.rl_brows_history, HistotyActivity.class);
		tap(root, R.id.rl_baby_info, MyInfoActivity.class);
		tap(root, R.id.rl_acount_info, ChangePassWordFirstActivity.class);
		tap(root, R.id.rl_aboat, AboatActivity.class);
		tap(root, R.id.rl_feedback, FeedBackActivity.class);
		tap(root, R.id.tv_edit, CheckInActivity.class);
		// The invite row opens the WeChat entry flagged to send.
		assertTrue(tap(root, R.id.rl_invite, WXEntryActivity.class).getBooleanExtra("weixin_send", false));
		Intent record = tap(root, R.id.rl_record, WebViewActivity.class);
		// The record row opens the web screen with PersonalActivity's URL constant. Its flags mark
		// it as coming from a list and as not returning home; the true default on back_home proves
		// false was set.
		assertEquals(PersonalActivity.record_url, record.getStringExtra("input_url"));
		assertEquals("购买记录", record.getStringExtra("actity_name"));
		assertTrue(record.getBooleanExtra("is_from_list", false));
		assertFalse(record.getBooleanExtra("back_home", true));
		assertEquals(PersonalActivity.shopping_cart_url,
				tap(root, R.id.rl_cart, WebViewActivity.class).getStringExtra("input_url"));
		assertEquals("查物流", tap(root, R.id.rl_wuliu, WebViewActivity.class).getStringExtra("actity_name"));

		// sharing goes out through the share sheet; QQ and the app wall answer through their stand-ins
		root.findViewById(R.id.rl_share).performClick();
		// The share row starts a chooser rather than any one app directly.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
		root.findViewById(R.id.rl_qq_invite).performClick();
		root.findViewById(R.id.rl_app_ad).performClick();
		// Neither of the last two rows queues an activity here, so the started queue is empty.
		assertNull(shadowOf(home).getNextStartedActivity());

		// the push switch is saved and sent (profile/pushset), the wifi one only saved
		CheckBox push = (CheckBox) root.findViewById(R.id.push_checkbox);
		assertTrue(push.isChecked());
		push.performClick();
		TestSupport.waitToast("设置成功");
		// The read defaults to true, so false proves a stored value rather than a missing key.
		assertFalse(SharedPreferenceTool.getInstance().getBoolean(PersonalActivity.push_state, true));
		root.findViewById(R.id.wifi_checkbox).performClick();
		assertFalse(SharedPreferenceTool.getInstance().getBoolean(PersonalActivity.wifi_state, true));
		// After pause and resume, the box reflects the stored state and not only the click.
		resume();
		assertFalse(push.isChecked());

		// the picture cache is emptied after the confirm
		File cached = new File(FileUtil.getImageFolder(), "cached.png");
		// An empty file is created in the image folder, so its removal can be observed.
		new FileOutputStream(cached).close();
		root.findViewById(R.id.rl_clean_cache).performClick();
		Ui.confirm();
		TestSupport.waitToast("已清理缓存");
		assertFalse(cached.exists());

		root.findViewById(R.id.rl_update).performClick();
		// showedToast matches any toast shown so far, not only the latest.
		assertTrue(ShadowToast.showedToast("正在检测中,请稍后..."));
	}

	@Test
	public void taobaoBindAndUnbind() {
		View root = openTab();
		Intent authorize = tap(root, R.id.rl_taobao, AuthorizeActivity.class);
		assertEquals("登录淘宝", authorize.getStringExtra("actity_name"));
		AuthorizeActivity auth = Ui.open(AuthorizeActivity.class, authorize);
		WebView web = (WebView) auth.findViewById(R.id.introduce_webview);
		// The page-finished callback receives a redirect whose fragment carries the token, the
		// user id and the nick. The authorize screen has to read them and finish.
		shadowOf(web).getWebViewClient().onPageFinished(web,
				"http://www.redirect.example/#access_token=t2&taobao_user_id=2088002&taobao_user_nick=tbmama");
		assertTrue(auth.isFinishing());

		resume();
		TextView status = (TextView) root.findViewById(R.id.tv_set_taobao);
		assertEquals("tbmama", status.getText().toString());
		// A bound account shows the nick in the qqblue colour.
		assertEquals(home.getResources().getColor(R.color.qqblue), status.getCurrentTextColor());
		root.findViewById(R.id.rl_taobao).performClick();
		Ui.confirm();
		assertEquals("未登录", status.getText().toString());
		// The "x" default proves the token key is stored empty rather than removed. The static
		// token user id is reset to zero.
		assertEquals("", SharedPreferenceTool.getInstance().getString("token_id", "x"));
		assertEquals(0L, BangMaMaTaoApplication.token_user_id);
		// Once unbound, the same row leads to authorization again.
		tap(root, R.id.rl_taobao, AuthorizeActivity.class);
	}

	@Test
	public void logoutEndsTheSessionAndRestartsTheApp() {
		TestSupport.login("13800000002", "123456");
		View root = openTab();
		root.findViewById(R.id.quit_button).performClick();
		Ui.confirm();
		// The toast announces the restart. The user is cleared, the home finishes, and an alarm
		// holds a pending intent for MainActivity.
		TestSupport.waitToast("1秒钟后将重启应用");
		assertNull(BangMaMaTaoApplication.getUserInfo());
		assertTrue(home.isFinishing());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(MainActivity.class.getName(),
				shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());

		// the next user-bound read has no session any more
		DuiHuanListActivity list = Ui.open(DuiHuanListActivity.class);
		// The list's server read reports that a login is needed, which shows the session cookie is
		// gone and not just the local user.
		Ui.waitText(list, R.id.msgInfoTv, "请先登录");
	}
}
