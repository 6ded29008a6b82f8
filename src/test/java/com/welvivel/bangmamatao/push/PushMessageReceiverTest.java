/*
 * Feeds push intents straight to PushMessageReceiver and inspects what it produces. The message
 * helper clears notifications, delivers one MESSAGE intent with a JSON body and requires exactly
 * one notification with the expected title and a new-task content intent. It returns that intent
 * so each case can check the target screen and its extras. The bind test logs in and sends a
 * RECEIVE intent with method_bind and a JSON byte body. It then polls the server record until the
 * device token arrives.
 */
package com.welvivel.bangmamatao.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.guide.ServerUser;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.jingjia.detail.JingJiaDetailActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

/** Push messages become notifications that open the screen their type names; a bind uploads the id. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
	/**
	 * The shadow of manager, used to list posted notifications; both are rebuilt for each test.
	 */
	private NotificationManager manager;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		TestSupport.startServer();
		manager = (NotificationManager) BangMaMaTaoApplication.mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = shadowOf(manager);
	}

	/** Delivers one message, checks its one notification's title and returns the intent its tap opens. */
	private Intent message(String json, String title) {
		// Clearing first makes the size check count only this message's notification.
		manager.cancelAll();
		new PushMessageReceiver().onReceive(BangMaMaTaoApplication.mContext,
				new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", json));
		assertEquals(1, notifications.size());
		Notification n = notifications.getAllNotifications().get(0);
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent target = shadowOf(n.contentIntent).getSavedIntent();
		// The content intent is launched from a notification, outside any activity, so it needs
		// the new-task flag.
		assertTrue((target.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return target;
	}

	@Test
	public void eachTypeOpensItsScreen() {
		// A menu message opens the home and passes its url value through input_url.
		Intent menu = message("{\"type\":\"menu\",\"title\":\"新品上架\",\"msg\":\"去看看\",\"url\":\"2\"}", "新品上架");
		assertEquals(BangMaMaTaoHomeActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("2", menu.getStringExtra("input_url"));

		Intent reply = message("{\"type\":\"reply\",\"nickname\":\"乐乐妈\",\"msg\":\"回复了你\",\"id\":\"3001\"}", "乐乐妈");
		assertEquals(SecondHandDetailActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("3001", reply.getStringExtra("SecondHandId"));

		// A sale title joins the nickname and the price, giving the nickname followed by the bid
		// text with 25. The detail opens with BackHome set.
		Intent sale = message("{\"type\":\"sale\",\"nickname\":\"嘟嘟\",\"price\":\"25\",\"msg\":\"有人出价\",\"id\":\"5001\"}",
				"嘟嘟 出价:25元");
		assertEquals(JingJiaDetailActivity.class.getName(), sale.getComponent().getClassName());
		assertEquals("5001", sale.getStringExtra("JingJiaId"));
		assertTrue(sale.getBooleanExtra("BackHome", false));

		// A web message opens the web screen with a fixed detail title, whatever the message title
		// says.
		Intent web = message("{\"type\":\"web\",\"title\":\"限时特卖\",\"msg\":\"快来\",\"url\":\"http://m.shop.example/a\"}",
				"限时特卖");
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.shop.example/a", web.getStringExtra("input_url"));
		assertTrue(web.getBooleanExtra("back_home", false));
		assertEquals("商品详情", web.getStringExtra("actity_name"));
	}

	@Test
	public void bindUploadsANewPushUserId() {
		TestSupport.login("13800000002", "123456");
		new PushMessageReceiver().onReceive(BangMaMaTaoApplication.mContext,
				new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "method_bind")
						.putExtra("content", "{\"response_params\":{\"user_id\":\"bd42\"}}".getBytes()));
		// The upload runs asynchronously, so the server-side user is polled until the field exists
		// before it is read.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServerUser.of("13800000002").has("device_token");
			}
		});
		assertEquals("bd42", ServerUser.of("13800000002").get("device_token").getAsString());
	}
}
