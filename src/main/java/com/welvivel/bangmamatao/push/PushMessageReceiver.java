/*
 * Handles push-service broadcasts by their action string: a pushed message becomes a system
 * notification, a bind result may upload the push user id, and a notification click or any other
 * action is only logged. For a message, the JSON payload is parsed into a NotificationEntity whose
 * type picks the activity opened on tap and may replace the title. For a bind result, the user_id
 * inside response_params is compared with the device token on the stored user info and passed to
 * uploadUserId only when it is new. isUpload stops a second upload from starting while one is
 * still pending on this receiver instance.
 */
package com.welvivel.bangmamatao.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.StringCallback;
import com.jack.utils.JsonParser;
import com.jack.utils.Trace;
import com.jack.utils.UrlHelper;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.jingjia.detail.JingJiaDetailActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收百度推送的消息、绑定结果和通知点击。
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	/**
	 * Extra key that is set to true on the intent that opens the bidding detail page.
	 */
	public static String backh_home_key = "BackHome";

	private int notifyId = 100;
	/**
	 * Set to true when an upload request starts and reset to false in both the failure and the
	 * success callbacks.
	 */
	private boolean isUpload = false;

	/**
	 * @param context
	 *            Context
	 * @param intent
	 *            接收的intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Trace.d("PushMessageReceiver:" + intent.getAction());

		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			// The message_string extra carries the JSON payload that is parsed into
			// NotificationEntity below.
			String message = intent.getExtras().getString(
					"message_string");
			Trace.d("message:" + message);
			NotificationEntity notificationEntity = JsonParser
					.deserializeByJson(message, NotificationEntity.class);
			mNotificationManager = (NotificationManager) BangMaMaTaoApplication.mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new NotificationCompat.Builder(
					BangMaMaTaoApplication.mContext);
			Bitmap icon_bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_launcher);
			mBuilder.setContentTitle(notificationEntity.getTitle())
					.setContentText(notificationEntity.getMsg())
					.setTicker(notificationEntity.getMsg())
					.setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setOngoing(false).setDefaults(Notification.DEFAULT_SOUND)
					.setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(icon_bitmap);
			Intent resultIntent;
			if (notificationEntity.getType().equals("menu")) {
				resultIntent = new Intent(BangMaMaTaoApplication.mContext,
						BangMaMaTaoHomeActivity.class);
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.putExtra("input_url", notificationEntity.getUrl());
			} else if (notificationEntity.getType().equals("reply")) {
				// The last setContentTitle call wins, so for a reply the sender's nickname
				// replaces the entity title set above.
				mBuilder.setContentTitle(notificationEntity.getNickname());
				resultIntent = new Intent(BangMaMaTaoApplication.mContext,
						SecondHandDetailActivity.class);
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.putExtra("SecondHandId", notificationEntity.getId());
			} else if (notificationEntity.getType().equals("sale")) {
				// The title is built from the bidder's nickname and price; for nickname A and
				// price 25 it reads "A 出价:25元".
				mBuilder.setContentTitle(notificationEntity.getNickname()+" 出价:"+notificationEntity.getPrice()+"元");
				resultIntent = new Intent(BangMaMaTaoApplication.mContext,
						JingJiaDetailActivity.class);
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.putExtra(backh_home_key, true);
				resultIntent.putExtra("JingJiaId", notificationEntity.getId());
			}else {
				resultIntent = new Intent(BangMaMaTaoApplication.mContext,
						WebViewActivity.class);
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.putExtra("input_url", notificationEntity.getUrl());
				resultIntent.putExtra("back_home", true);
				resultIntent.putExtra("actity_name", "商品详情");
			}

			// One value serves as both the notification id and the PendingIntent request code, so
			// each message gets its own notification and its own intent extras. Without a distinct
			// request code, FLAG_UPDATE_CURRENT would overwrite the extras of an earlier pending
			// intent.
			int id_i = (int) System.currentTimeMillis();
			PendingIntent pendingIntent = PendingIntent.getActivity(
					BangMaMaTaoApplication.mContext, id_i, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
			Notification mNotification = mBuilder.getNotification();
			mNotificationManager.notify(id_i, mNotification);
			Trace.d("mNotificationManager finish");
		}
		// 绑定
		else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			// 获取绑定命令结果
			String method = intent.getStringExtra("method");
			Trace.d("PushConstants.EXTRA_METHOD:" + method);
			intent.getIntExtra("error_msg", 0);

			// If the content extra is absent, content stays empty; new JSONObject("") then throws,
			// the exception is caught below, and nothing is uploaded.
			String content = "";
			if (intent.getByteArrayExtra("content") != null) {
				content = new String(
						intent.getByteArrayExtra("content"));
			}
			try {
				// Only bind results are parsed; other method values are logged above and otherwise
				// ignored.
				if ("method_bind".equals(method)) {
					Trace.d("百度推送  content:" + content);
					JSONObject obj = new JSONObject(content);
					String baiduToken = obj.getJSONObject(
							"response_params").optString("user_id");
					// The token is uploaded when it is non-blank and there is no user info, no
					// stored device token, or a stored token that differs. With a stored token of
					// "abc" and a received "abc", the else branch only logs it.
					if (baiduToken != null
							&& baiduToken.trim().length() > 0
							&& (BangMaMaTaoApplication.getUserInfo() == null
									|| BangMaMaTaoApplication.getUserInfo()
											.getDevice_token() == null
									|| (BangMaMaTaoApplication.getUserInfo()
											.getDevice_token() != null && !baiduToken
											.equals(BangMaMaTaoApplication
													.getUserInfo()
													.getDevice_token())))) {
						Trace.d("上传百度token citylove token:"
								+ baiduToken);
						if (BangMaMaTaoApplication.getUserInfo() != null)
							Trace.d("BangMaMaTaoApplication.getUserInfo():null");
						if (BangMaMaTaoApplication.getUserInfo() != null
								&& BangMaMaTaoApplication
										.getUserInfo()
										.getDevice_token() != null)
							Trace.d("citylove token:"
									+ BangMaMaTaoApplication
											.getUserInfo()
											.getDevice_token());
						uploadUserId(baiduToken);

					} else if (baiduToken != null) {
						Trace.d("不上传百度token:" + baiduToken);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			Trace.d("intent getaction");
			Trace.d("intent=" + intent.toUri(0));
			Trace.d("EXTRA_EXTRA = "
					+ intent.getStringExtra("extra_extra_custom_content"));

		} else {
			Trace.d("intent getaction:" + intent.getAction());
		}
	}

	/*
	 * 上传token到自己的后台
	 */
	private void uploadUserId(final String user_id) {

		// While a request is pending, further calls return without sending anything.
		if (!isUpload) {
			isUpload = true;
			RequestInformation requestInformation = new RequestInformation(
					UrlHelper.getUploadBaiduUser_Id(user_id), "GET");
			Trace.d("upload baidu token url:"
					+ UrlHelper.getUploadBaiduUser_Id(user_id));
			StringCallback jsonCallback = new StringCallback() {

				@Override
				public void onFailure(AppException exception) {
					isUpload = false;
				}

				@Override
				public void onCallback(String returnString) {
					isUpload = false;
					// The upload is logged as successful only when "200" appears somewhere after
					// the first character of the reply; any other reply is logged in full.
					if (returnString.indexOf("200") > 0) {
						Trace.d("上传token成功");
					} else {
						Trace.d(returnString);

					}

				}
			};
			requestInformation.setCallback(jsonCallback);
			requestInformation.execute();
		}

	}
}
