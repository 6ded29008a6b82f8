/*
 * Robolectric tests for the topic screens and for the seckill reminders on HaiTaoFragment, with
 * TestSupport.startServer called before each test. The first test opens each screen with the id
 * and name extras it reads, waits for its rows, and checks that tapping a row starts
 * WebViewActivity with a URL and a title. The second test sets a reminder and then cancels it: a
 * guest tap goes to login, a logged-in tap sets one AlarmManager alarm, and a second tap removes
 * it. The 9000dp-tall screen lets a ListView create views for many rows at once, so rows further
 * down can be found as views.
 */
package com.welvivel.bangmamatao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.haitao.AlarmReceiver;
import com.welvivel.bangmamatao.haitao.HaiTaoFragment;
import com.welvivel.bangmamatao.haitao.adapter.HaiTaoMiaoShaAdapter;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.topics.DianPuActivity;
import com.welvivel.bangmamatao.topics.HuoDongActivity;
import com.welvivel.bangmamatao.topics.TopicsMiaoShaActivity;
import com.welvivel.bangmamatao.topics.TopicsSpecialSellActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The topic screens and the seckill reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h9000dp")
public class TopicsTest {

	/**
	 * JUnit runs this before each of the two tests.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Builds the intent the topic screens read: the topic id under TOPICS_ID_KEY and the display
	 * name under TOPICS_NAME_KEY, addressed to the screen class.
	 */
	private static Intent topic(Class<?> screen, String id, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("TOPICS_ID_KEY", id);
		intent.putExtra("TOPICS_NAME_KEY", name);
		return intent;
	}

	/**
	 * Waits through TestSupport.waitShown for the text and returns the decor view, so later
	 * lookups search the whole window, title bar included.
	 */
	private static View shown(Activity screen, String text) {
		View root = screen.getWindow().getDecorView();
		TestSupport.waitShown(root, text);
		return root;
	}

	/**
	 * The cast assumes that every screen used here has a ListView with the id pull_refresh_grid.
	 */
	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.pull_refresh_grid);
	}

	/**
	 * The keys "input_url" and "actity_name" must keep this spelling, because CommonScreensTest
	 * feeds WebViewActivity the same keys.
	 */
	private static void assertWeb(Intent intent, String url, String title) {
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("input_url"));
		assertEquals(title, intent.getStringExtra("actity_name"));
	}

	@Test
	public void topicScreensListTheirItemsAndOpenThem() {
		// The shop screen gets an empty Intent with no id or name extras, yet its title is still
		// "店铺".
		DianPuActivity shops = Shop.open(DianPuActivity.class, new Intent());
		View root = shown(shops, "贝贝母婴旗舰店");
		assertEquals("店铺", ((TextView) shops.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(TestSupport.find(root, "贝贝母婴旗舰店，好评率99%") != null);
		Shop.tapRow(list(shops), "贝贝母婴旗舰店");
		// getNextStartedActivity removes the intent it returns, so each assertWeb checks the start
		// caused by the tap just before it.
		assertWeb(shadowOf(shops).getNextStartedActivity(), "http://shop.example/1", "店铺详情");

		// On this screen the title shown is the name extra, here "限时活动".
		HuoDongActivity activities = Shop.open(HuoDongActivity.class, topic(HuoDongActivity.class, "huodong", "限时活动"));
		root = shown(activities, "限时活动1：全场满99减20");
		assertEquals("限时活动", ((TextView) activities.findViewById(R.id.tv_title)).getText().toString());
		// The remaining time of the first activity row contains "1天".
		assertTrue(TestSupport.find(Shop.row(list(activities), "限时活动1：全场满99减20"), "1天") != null);
		Shop.row(list(activities), "限时活动2：第二件半价").performClick();
		assertWeb(shadowOf(activities).getNextStartedActivity(), "http://m.shop.example/huodong/2", "限时活动2：第二件半价");
		// The id "t4" picks a different list: item 3 shows and item 4 is absent.
		HuoDongActivity weekend = Shop.open(HuoDongActivity.class, topic(HuoDongActivity.class, "t4", "周末活动"));
		root = shown(weekend, "限时活动3：买一送一");
		assertNull(TestSupport.find(root, "限时活动4：满199送玩具"));

		TopicsMiaoShaActivity seckill = Shop.open(TopicsMiaoShaActivity.class,
				topic(TopicsMiaoShaActivity.class, "t1", "秒杀专场"));
		root = shown(seckill, "婴儿湿巾80抽×6包");
		View row = Shop.row(list(seckill), "婴儿湿巾80抽×6包");
		// Time left must be under four hours in hh:mm:ss form; "02:15:07" passes and "04:00:00"
		// fails.
		assertTrue(((TextView) row.findViewById(R.id.tv_time_left)).getText().toString().matches("0[0-3]:\\d\\d:\\d\\d"));
		assertEquals("3.0折", ((TextView) row.findViewById(R.id.tv_discount)).getText().toString());
		assertEquals("立即抢购", ((TextView) row.findViewById(R.id.shijiantixing)).getText().toString());
		// The tv_title texts include the screen title as well as one per row, so subtracting 1
		// leaves the 4 product rows.
		assertEquals(4, Shop.texts(root, R.id.tv_title).size() - 1);
		Shop.tapRow(list(seckill), "婴儿湿巾80抽×6包");
		assertWeb(shadowOf(seckill).getNextStartedActivity(), "http://item.shop.example/item?id=2001", "商品详情");
		seckill.findViewById(R.id.pic_change).performClick();
		Shop.idle();
		// ListView wraps its adapter in a HeaderViewListAdapter once it has header or footer
		// views, so the switched adapter is unwrapped before its type is checked.
		assertTrue(((HeaderViewListAdapter) list(seckill).getAdapter()).getWrappedAdapter() instanceof HaiTaoMiaoShaAdapter);
		assertTrue(TestSupport.find(root, "婴儿湿巾80抽×6包") != null);

		TopicsSpecialSellActivity sale = Shop.open(TopicsSpecialSellActivity.class,
				topic(TopicsSpecialSellActivity.class, "t2", "奶粉专场"));
		root = shown(sale, "惠氏启赋3段奶粉");
		// The screen title comes first, then the product rows in list order.
		assertEquals("[奶粉专场, 美赞臣金装婴儿奶粉1段900g, 雅培亲体金装2段奶粉, 惠氏启赋3段奶粉]",
				Shop.texts(root, R.id.tv_title).toString());
		Shop.tapRow(list(sale), "雅培亲体金装2段奶粉");
		assertWeb(shadowOf(sale).getNextStartedActivity(), "http://item.shop.example/item?id=1007", "商品详情");
	}

	@Test
	public void upcomingSeckillRemindersAreSetAndCancelledWithTheirAlarm() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// executePendingTransactions runs the commit now, so the fragment's views exist before the
		// wait below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HaiTaoFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final View root = shown(host, "婴儿湿巾80抽×6包");
		showUpcoming(root);
		ListView list = (ListView) root.findViewById(R.id.pull_refresh_grid);
		// The fragment has no title bar of its own, so the first tv_title text is the first row.
		String first = Shop.texts(root, R.id.tv_title).get(0);
		TextView time = (TextView) Shop.row(list, first).findViewById(R.id.tv_time_left);
		// The start time is read before any tap and is later parsed as MM-dd HH:mm:ss after the
		// current year is prepended.
		String start = time.getText().toString();

		// a guest is sent to the login
		time.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		TestSupport.waitToast("您还没登录,请先登录");

		TestSupport.login("13800000002", "123456");
		// The row is looked up again rather than reusing time, because the list may have rebound
		// its row views after login.
		Shop.row(list, first).findViewById(R.id.tv_time_left).performClick();
		TestSupport.waitToast("设置提醒成功");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
		assertEquals(1, set.size());
		String year = Calendar.getInstance().get(Calendar.YEAR) + "-";
		// The alarm must fire at the row's shown start time, read in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(year + start).getTime(), set.get(0).triggerAtTime);
		// The saved intent of the alarm's PendingIntent must reach AlarmReceiver and carry the row
		// title.
		Intent fired = shadowOf(set.get(0).operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals(first, fired.getStringExtra("intent_title"));
		assertEquals("已设提醒", ((TextView) Shop.row(list, first).findViewById(R.id.shijiantixing)).getText().toString());

		// the next read keeps it; a second tap cancels it
		showUpcoming(root);
		// The reminder label survives a reload of the tab.
		assertEquals("已设提醒", ((TextView) Shop.row(list, first).findViewById(R.id.shijiantixing)).getText().toString());
		Shop.row(list, first).findViewById(R.id.tv_time_left).performClick();
		TestSupport.waitToast("取消提醒成功");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		showUpcoming(root);
		assertEquals("闪购提醒", ((TextView) Shop.row(list, first).findViewById(R.id.shijiantixing)).getText().toString());
		assertNull(TestSupport.find(root, "已设提醒"));
	}

	/** Picks the upcoming tab, which reloads it, and waits for the reply. */
	private static void showUpcoming(final View root) {
		// A collapsed pull header, with a height of 0, is the sign that the reload has finished,
		// and the label text is the sign that the rows are back.
		root.findViewById(R.id.tv_change_girl).performClick();
		TestSupport.waitUntil(() -> root.findViewById(R.id.pull_header_content).getLayoutParams().height == 0);
		TestSupport.waitShown(root, "闪购提醒");
	}
}
