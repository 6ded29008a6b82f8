/* Stand-in for the UMeng analytics SDK (not served by any registry): records nothing. */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
	}
}
