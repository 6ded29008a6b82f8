/*
 * Writes each message at debug level under one fixed tag; a null message prints as "null".
 */
package com.jack.utils;

import android.util.Log;

/**
 * Debug log.
 */
public class Trace {

	private static final String TAG = "bangmamatao";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
