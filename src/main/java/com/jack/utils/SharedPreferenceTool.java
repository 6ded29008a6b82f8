/*
 * Reads and writes string and boolean values in one private preferences file. Each call looks the
 * file up through the application context, so it works only after the application has set that
 * context in onCreate.
 */
package com.jack.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvivel.bangmamatao.BangMaMaTaoApplication;

/**
 * The app's one preferences file, reached through the application context.
 */
public class SharedPreferenceTool {

	public static final String PREFS_NAME = "bangmamatao";

	private static final SharedPreferenceTool INSTANCE = new SharedPreferenceTool();

	private SharedPreferenceTool() {
	}

	public static SharedPreferenceTool getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs() {
		return BangMaMaTaoApplication.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public void saveString(String key, String value) {
		// commit writes to disk before returning, so the value is stored once this call ends.
		prefs().edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}
}
