package com.jack.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import android.app.Activity;
import android.widget.Toast;

import com.welvivel.bangmamatao.BangMaMaTaoApplication;

public class Utils {

	/** Whether the plaza tab shows; the home writes it on each tab change. */
	public static boolean isOnFindFragmentUI = false;

	/**
	 * A short toast on the application context; a null text shows as empty.
	 */
	public static void showMessage(String msg) {
		Toast.makeText(BangMaMaTaoApplication.mContext, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
	}

	public static String trans(int resId) {
		return BangMaMaTaoApplication.mContext.getString(resId);
	}

	/**
	 * The password as the server keeps it: MD5 of its UTF-8 bytes, 32 lowercase hex digits.
	 */
	public static String encryption(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(password == null ? "" : password).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * There is no update service: the running version is the latest. A check at start (auto) says
	 * nothing; one the user asked for says so.
	 */
	public static void updateApp(Activity activity, boolean auto) {
		if (!auto) {
			showMessage("当前已是最新版本");
		}
	}
}
