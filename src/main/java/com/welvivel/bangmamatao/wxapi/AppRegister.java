/*
 * Handles a broadcast by creating a WeChat API instance and registering this app's id with it, so
 * later WeChat calls can reach the app.
 */
package com.welvivel.bangmamatao.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 
 * 注册微信
 */

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		api.registerApp("WX_APP_ID_PLACEHOLDER");
	}
}
