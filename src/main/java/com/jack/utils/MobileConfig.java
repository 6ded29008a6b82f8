package com.jack.utils;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Facts about the device and the app that requests send along. No getter returns null.
 */
public class MobileConfig {

	private static final String UDID_KEY = "device_udid";

	private final Context context;

	private MobileConfig(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static MobileConfig getMobileConfig(Context context) {
		return new MobileConfig(context);
	}

	/**
	 * A stable id of the device: ANDROID_ID, else one made up once and kept in the preferences.
	 */
	public String getIemi() {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (RuntimeException e) {
			id = null;
		}
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences(SharedPreferenceTool.PREFS_NAME,
				Context.MODE_PRIVATE);
		id = prefs.getString(UDID_KEY, "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(UDID_KEY, id).commit();
		}
		return id;
	}

	public String getOS() {
		return "android";
	}

	public String getMobileOsVersion() {
		return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
	}

	public String getMobileModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public String getSimOperatorName() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String name = tm == null ? null : tm.getSimOperatorName();
			return name == null ? "" : name;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public int getPkgVerCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * The channel the app was installed from; there is only the one.
	 */
	public String getCurrMarketName() {
		return "official";
	}
}
