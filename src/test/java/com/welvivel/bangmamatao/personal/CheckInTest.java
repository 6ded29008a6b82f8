/*
 * Exercises the check-in screen: the daily check-in, each coin task row, the two rules pages,
 * exchanging goods for coins, and the list of past exchanges. Coin totals show in user_gold_count
 * and change only after the screen reloads, which the tests force by pausing and resuming the
 * controller returned by openCheckIn. task and tapRow find rows by title or goods name rather than
 * by position.
 */
package com.welvivel.bangmamatao.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.jack.utils.SharedPreferenceTool;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.personal.duihuan.DuiHuanAddressActivity;
import com.welvivel.bangmamatao.personal.duihuan.DuiHuanListActivity;
import com.welvivel.bangmamatao.personal.duihuan.DuihuanWebViewActivity;
import com.welvivel.bangmamatao.personal.entity.TaskGoodEntity;
import com.welvivel.bangmamatao.personal.myinfo.MyInfoActivity;
import com.welvivel.bangmamatao.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Check-in, the coin tasks, the rules pages, exchanging goods and my exchanges. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Callers pass the balance text they expect the screen to show. The controller is returned so
	 * tests can pause and resume it to reload the screen.
	 */
	static ActivityController<CheckInActivity> openCheckIn(String coins) {
		ActivityController<CheckInActivity> controller = Robolectric.buildActivity(CheckInActivity.class).setup();
		Ui.waitText(controller.get(), R.id.user_gold_count, coins);
		return controller;
	}

	/** The task row of item_cantainer whose title is the given one. */
	static View task(Activity checkin, String title) {
		ViewGroup rows = (ViewGroup) checkin.findViewById(R.id.item_cantainer);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (title.equals(Ui.text(rows.getChildAt(i), R.id.title))) {
				return rows.getChildAt(i);
			}
		}
		// Every child is scanned and the first match is returned. If none matches, the test fails
		// with an error naming the missing title.
		throw new AssertionError("no task " + title);
	}

	/** Taps the row of the goods with the name, as the list would (the row may lie below the screen). */
	static void tapRow(ListView list, String name) {
		// Runs inside the wait so rows that arrive later are still found. The click goes to the
		// first matching TaskGoodEntity, and returning true ends the wait so it fires only once.
		// Items of any other type are skipped.
		TestSupport.waitUntil(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof TaskGoodEntity && name.equals(((TaskGoodEntity) item).getName())) {
					list.performItemClick(null, i, list.getItemIdAtPosition(i));
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void checkInAndEachTaskAction() {
		TestSupport.login("13800000002", "123456");
		Ui.home();
		ActivityController<CheckInActivity> controller = openCheckIn("30金币");
		CheckInActivity checkin = controller.get();
		assertEquals("签到领金币", Ui.text(checkin, R.id.tv_title));
		assertEquals("我的兑换", Ui.text(checkin, R.id.tv_edit));
		assertEquals("乐乐妈", Ui.text(checkin, R.id.user_name));
		assertEquals("已兑换0件商品", Ui.text(checkin, R.id.tv_duihuan));
		assertEquals("签到+5金币", Ui.text(checkin, R.id.checkindes_tv));
		// Eight task rows are expected.
		assertEquals(8, ((ViewGroup) checkin.findViewById(R.id.item_cantainer)).getChildCount());
		assertEquals("去完成", Ui.text(task(checkin, "分享应用"), R.id.status_tv));

		// the check-in circle: index/complete?type=login, then the coins and the circle follow
		Ui.click(checkin, R.id.checkin_circle);
		TestSupport.waitToast("成功签到");
		Ui.waitText(checkin, R.id.user_gold_count, "35金币");
		// After check-in, the description switches to tomorrow's bonus, and the coins go from 30
		// to 35.
		assertEquals("明天继续+5金币", Ui.text(checkin, R.id.checkindes_tv));

		// share the app: the share sheet, the task reported, its coins in the next read
		task(checkin, "分享应用").performClick();
		// The share task opens a system chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(checkin).getNextStartedActivity().getAction());
		TestSupport.waitToast("分享应用成功");
		controller.pause().resume();
		Ui.waitText(checkin, R.id.user_gold_count, "45金币");
		// The reload shows 45, which is 35 plus 10 for sharing, and the row is now marked as
		// claimed.
		assertEquals("已领取", Ui.text(task(checkin, "分享应用"), R.id.status_tv));

		// download an app: its page opens; once it is installed the next resume reports it
		task(checkin, "下载应用").performClick();
		Intent download = Ui.started(checkin, WebViewActivity.class);
		assertEquals("http://download.shop.example/babyalbum.apk", download.getStringExtra("input_url"));
		assertEquals("应用下载", download.getStringExtra("actity_name"));
		// Opening the download page sets a flag in preferences, and the next resume checks for the
		// installed package.
		assertTrue(SharedPreferenceTool.getInstance().getBoolean(CheckInActivity.APP_DOWNLOAD_KEY, false));
		PackageInfo album = new PackageInfo();
		album.packageName = "com.example.babyalbum";
		// This install in the shadow package manager is what the next resume detects.
		shadowOf(checkin.getPackageManager()).installPackage(album);
		controller.pause().resume();
		TestSupport.waitToast("成功下载安装应用");
		Ui.waitText(checkin, R.id.user_gold_count, "75金币");
		// 75 is 45 plus 30 for the install. The stored app name is then cleared to the empty
		// string.
		assertEquals("", SharedPreferenceTool.getInstance().getString(CheckInActivity.APP_DOWNLOAD_NAME_KEY, "x"));
		task(checkin, "下载应用").performClick();
		// A second tap on an installed app only shows a toast.
		TestSupport.waitToast("你已经安装了\"宝宝相册\"");

		task(checkin, "邀请好友").performClick();
		// The invite task starts WXEntryActivity with weixin_send set to true.
		assertTrue(Ui.started(checkin, WXEntryActivity.class).getBooleanExtra("weixin_send", false));

		// the rules pages
		Ui.click(checkin, R.id.jinbi_shuoming);
		assertEquals("金币规则", Ui.text(Ui.follow(checkin, GoldIntroduceActivity.class), R.id.tv_title));
		Ui.click(checkin, R.id.jinbi_duihuan);
		GoldIntroduceActivity rules = Ui.follow(checkin, GoldIntroduceActivity.class);
		assertEquals("兑换规则", Ui.text(rules, R.id.tv_title));
		assertTrue(Ui.text(rules, R.id.tv_rules).contains("我的兑换"));

		// the tasks that lead elsewhere: the profile, the home tabs
		task(checkin, "完善资料").performClick();
		Ui.started(checkin, MyInfoActivity.class);
		// Tasks that lead elsewhere also finish the check-in screen, so each home task in the loop
		// gets a fresh screen.
		assertTrue(checkin.isFinishing());
		String[] homeTasks = { "分享商品", "晒物爆料", "社区发帖", "回复评论" };
		for (String title : homeTasks) {
			CheckInActivity again = openCheckIn("75金币").get();
			task(again, title).performClick();
			Ui.started(again, BangMaMaTaoHomeActivity.class);
			assertTrue(again.isFinishing());
		}
		// At least one of these taps must have shown the toast asking the user to pick goods to
		// share.
		assertTrue(ShadowToast.showedToast("请选择要分享的商品"));
	}

	@Test
	public void exchangeGoodsThenMyExchanges() {
		TestSupport.login("13800000001", "123456");
		ActivityController<CheckInActivity> controller = openCheckIn("120金币");
		CheckInActivity checkin = controller.get();
		// This user starts with 120 coins and two exchanges.
		assertEquals("已兑换2件商品", Ui.text(checkin, R.id.tv_duihuan));
		ListView list = (ListView) checkin.findViewById(R.id.listview);

		tapRow(list, "宝宝围兜");
		Intent page = Ui.started(checkin, DuihuanWebViewActivity.class);
		// The goods id travels under coins_num_key and ends the goods page URL.
		assertEquals("e2", page.getStringExtra("coins_num_key"));
		DuihuanWebViewActivity goods = Ui.open(DuihuanWebViewActivity.class, page);
		assertEquals("商品详情", Ui.text(goods, R.id.tv_title));
		assertEquals("http://m.shop.example/duihuan/e2",
				shadowOf((WebView) goods.findViewById(R.id.duihuan_webview)).getLastLoadedUrl());
		Ui.click(goods, R.id.iv_send);

		DuiHuanAddressActivity address = Ui.follow(goods, DuiHuanAddressActivity.class);
		Ui.type(address, R.id.address_et, "北京");
		Ui.click(address, R.id.iv_send);
		// An address under the minimum length is refused.
		TestSupport.waitToast("请输入地址必须大于10个字符");
		Ui.fillAddress(address);
		Ui.click(address, R.id.iv_send);
		Ui.confirm();
		TestSupport.waitToast("兑换成功");
		// A confirmed exchange closes the address screen.
		assertTrue(address.isFinishing());

		// the next read: coins taken, one more exchange, listed as being processed
		controller.pause().resume();
		// 120 minus 20 shows this exchange cost 100 coins, and the exchange count rises from two
		// to three.
		Ui.waitText(checkin, R.id.user_gold_count, "20金币");
		assertEquals("已兑换3件商品", Ui.text(checkin, R.id.tv_duihuan));
		Ui.click(checkin, R.id.tv_edit);
		DuiHuanListActivity mine = Ui.follow(checkin, DuiHuanListActivity.class);
		assertEquals("我的兑换", Ui.text(mine, R.id.tv_title));
		ListView rows = (ListView) mine.findViewById(R.id.pull_to_refresh_listview);
		// Each exchange row answers with a toast for its state: the earlier exchange has shipped,
		// and the new one is still being processed.
		tapRow(rows, "婴儿湿巾一包");
		TestSupport.waitToast("你已兑换的商品已发货，如有问题请与客服联系");
		tapRow(rows, "宝宝围兜");
		TestSupport.waitToast("你已兑换的商品正在处理中，如有问题请与客服联系");
	}
}
