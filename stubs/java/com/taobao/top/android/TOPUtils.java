/* Stand-in for the Taobao TOP Android SDK (not served by any registry): the sign-in page is not rebuilt; the URL and token helpers do their small real work. */
package com.taobao.top.android;

import android.os.Bundle;

import com.taobao.top.android.auth.AccessToken;

import java.util.HashMap;
import java.util.Map;

public class TOPUtils {
	public static AccessToken convertToAccessToken(Bundle values) {
		Map<String, Object> info = new HashMap<String, Object>();
		for (String key : values.keySet()) {
			info.put(key, values.get(key));
		}
		return new AccessToken(values.getString("access_token"), info);
	}
}
