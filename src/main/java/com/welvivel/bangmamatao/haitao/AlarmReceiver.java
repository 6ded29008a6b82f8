/*
 * Turns a broadcast into a status-bar notification. onReceive reads a title and a message from the
 * intent extras and builds a notification that plays the default sound and cancels itself when
 * tapped. Tapping it opens BangMaMaTaoHomeActivity in a new task, and the notification is posted
 * under a fixed id. initService sets the manager field at the start of onReceive, so clearNotify
 * and clearAllNotify need a prior onReceive on the same instance.
 */
package com.welvivel.bangmamatao.haitao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.haitao.adapter.MiaoShaBigPicListAdapter;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;

public class AlarmReceiver extends BroadcastReceiver {
	private NotificationCompat.Builder mBuilder;
	public NotificationManager mNotificationManager;
	/**
	 * Because the id is fixed, each new alarm replaces any notification still showing from an
	 * earlier one instead of adding a second.
	 */
	int notifyId = 9990;

	@Override
	public void onReceive(Context context, Intent intent) {
		initService();
		mBuilder = new NotificationCompat.Builder(
				BangMaMaTaoApplication.mContext);
		String title = intent.getStringExtra(MiaoShaBigPicListAdapter.intent_title);
		String msg = intent.getStringExtra(MiaoShaBigPicListAdapter.intent_msg);
		mBuilder.setContentTitle(title).setContentText(msg).setTicker(msg)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setOngoing(false).setDefaults(Notification.DEFAULT_SOUND)
				.setSmallIcon(R.drawable.ic_launcher);
		// Creates an Intent for the Activity
		Intent notifyIntent = new Intent(BangMaMaTaoApplication.mContext,
				BangMaMaTaoHomeActivity.class);
		// Sets the Activity to start in a new task
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifyIntent.putExtra("input_url", "1");
		// Creates the PendingIntent
		PendingIntent notifyPendingIntent = PendingIntent.getActivity(
				BangMaMaTaoApplication.mContext, 0, notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The pending intent uses request code 0 with FLAG_UPDATE_CURRENT, so repeated alarms
		// reuse one pending intent and only refresh its extras.
		mBuilder.setContentIntent(notifyPendingIntent);
		mNotificationManager.notify(notifyId, mBuilder.getNotification());
	}

	private void initService() {
		mNotificationManager = (NotificationManager) BangMaMaTaoApplication.mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Needs onReceive to have run on this instance first, since that is the only place the manager
	 * field is assigned.
	 */
	public void clearNotify(int notifyId) {
		mNotificationManager.cancel(notifyId);
	}

	/** 清除所有通知 */
	public void clearAllNotify() {
		mNotificationManager.cancelAll();
	}

	/**
	 * Wraps an empty Intent under request code 1, kept apart from the code 0 used for the tap
	 * action, with flags chosen by the caller.
	 */
	public PendingIntent getDefalutIntent(int flags) {
		return PendingIntent.getActivity(
				BangMaMaTaoApplication.mContext, 1, new Intent(), flags);
	}
}
