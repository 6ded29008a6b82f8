package com.jack.utils;

import android.net.Uri;

import com.welvivel.bangmamatao.BangMaMaTaoApplication;

public class UrlHelper {

	private static final String BASE_URL = "http://phone.shop.example/";

	/**
	 * The GET URL that ties the push user id to the logged-in user (reply body with "200" = done).
	 */
	public static String getUploadBaiduUser_Id(String userId) {
		return BASE_URL + "profile/pushid?user_id=" + Uri.encode(userId == null ? "" : userId) + "&udid="
				+ Uri.encode(MobileConfig.getMobileConfig(BangMaMaTaoApplication.mContext).getIemi());
	}
}
