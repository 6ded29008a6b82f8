package com.welvivel.bangmamatao;

import java.io.File;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.jack.lib.net.RequestInformation;
import com.jack.utils.FileUtil;
import com.jack.utils.SharedPreferenceTool;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvivel.bangmamatao.entity.LoginUserEntity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.leftmenu.entity.MenuEntity;

/**
 * The application: app-wide state (the logged-in user, kept in the preferences across restarts),
 * the image loader, the request layer's cookies and the device's location.
 */
public class BangMaMaTaoApplication extends Application {

	private static final String USER_KEY = "login_user";

	public static Context mContext;
	/** 0 while the profile (baby nickname) is not filled in, else 1. */
	public static int step;
	/** 0 hides the ad rows. */
	public static int integral;
	public static String token_nick_name;
	public static long token_user_id;
	public static MenuEntity leftMenuEntity;

	private static LoginUserEntity userInfo;
	private static DisplayImageOptions globalImgOptions;

	/** The home screen last resumed. */
	public BangMaMaTaoHomeActivity bangMaMaTaoHomeActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		integral = 0;
		leftMenuEntity = null;
		token_nick_name = SharedPreferenceTool.getInstance().getString("token_nickname", "");
		try {
			token_user_id = Long.parseLong(SharedPreferenceTool.getInstance().getString("token_id", ""));
		} catch (NumberFormatException e) {
			token_user_id = 0L;
		}
		userInfo = loadUserInfo();
		step = stepOf(userInfo);
		RequestInformation.loadCookies();
		initImageLoader();
	}

	private void initImageLoader() {
		globalImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(FileUtil.getImageFolder())))
				.defaultDisplayImageOptions(globalImgOptions).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(config);
	}

	public static DisplayImageOptions getGlobalImgOptions() {
		return globalImgOptions;
	}

	/**
	 * The logged-in user; null when logged out.
	 */
	public static LoginUserEntity getUserInfo() {
		return userInfo;
	}

	/**
	 * Keeps the user (null = logged out) in memory and in the preferences; step follows it.
	 */
	public static void setUserInfo(LoginUserEntity user) {
		userInfo = user;
		step = stepOf(user);
		SharedPreferenceTool.getInstance().saveString(USER_KEY, user == null ? "" : new Gson().toJson(user));
	}

	private static LoginUserEntity loadUserInfo() {
		String json = SharedPreferenceTool.getInstance().getString(USER_KEY, "");
		if (json.length() == 0) {
			return null;
		}
		try {
			return new Gson().fromJson(json, LoginUserEntity.class);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int stepOf(LoginUserEntity user) {
		return user == null || user.getNickname() == null || user.getNickname().length() == 0 ? 0 : 1;
	}

	/**
	 * Empties the cookie store of the request layer, in memory and in the preferences.
	 */
	public static void removeAllCookie() {
		RequestInformation.clearCookies();
	}

	/**
	 * The freshest last known fix of the device's location providers; null when there is none
	 * or no permission.
	 */
	private Location getLastLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		try {
			for (String provider : manager.getProviders(false)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}

	public double getLatitude() {
		Location location = getLastLocation();
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		Location location = getLastLocation();
		return location == null ? 0 : location.getLongitude();
	}

	public float getRadius() {
		Location location = getLastLocation();
		return location == null ? 0 : location.getAccuracy();
	}

	/**
	 * The location as "latitude,longitude"; null without a fix.
	 */
	public String getAddress() {
		Location location = getLastLocation();
		return location == null ? null : location.getLatitude() + "," + location.getLongitude();
	}
}
