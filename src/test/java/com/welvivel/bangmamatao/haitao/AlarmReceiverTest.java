/*
 * Calls AlarmReceiver.onReceive directly with a title and message under the adapter's extra keys,
 * then reads the posted notification from Robolectric's NotificationManager shadow by its fixed
 * id. It checks that title and text are copied from the extras and that tapping the notification
 * starts the home with input_url "1" in a new task.
 */
package com.welvivel.bangmamatao.haitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.haitao.adapter.MiaoShaBigPicListAdapter;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A seckill reminder becomes a notification that opens the home on tab index 1. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	@Test
	public void reminderGivesItsNotification() {
		Context context = BangMaMaTaoApplication.mContext;
		new AlarmReceiver().onReceive(context, new Intent().putExtra(MiaoShaBigPicListAdapter.intent_title, "秒杀提醒")
				.putExtra(MiaoShaBigPicListAdapter.intent_msg, "奶粉秒杀马上开始"));
		// The receiver posts under id 9990, so the notification is looked up by that id.
		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(9990);
		assertEquals("秒杀提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("奶粉秒杀马上开始", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent target = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(BangMaMaTaoHomeActivity.class.getName(), target.getComponent().getClassName());
		// The tab is passed as a string extra, read with getStringExtra just as the home reads
		// input_url in HomeTest.
		assertEquals("1", target.getStringExtra("input_url"));
		// Activities started from a receiver's context, with no activity task behind them, need
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((target.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
