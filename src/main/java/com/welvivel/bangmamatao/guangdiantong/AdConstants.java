/*
 * Holds the fixed app identifier and ad-slot identifiers for the ad SDK named in the package, one
 * constant per ad format.
 */
package com.welvivel.bangmamatao.guangdiantong;

public class AdConstants {

    /*
	 * 广点通参数
     */
    // APPID是应用的标识
    public static final String APPId = "YOUR_GDT_APP_ID";
    // 开屏广告位ID，广告位类型为“自渲染广告”的广告位ID不可用于拉取开屏广告
    public static final String SplashPosId = "YOUR_SPLASH_POS_ID";

    // 下面四个posID分别对应banner、插屏、原生feeds、原生Ad的广告位ID
    public static final String BannerPosId = "YOUR_BANNER_POS_ID";
    /**
     * Slot identifier for interstitial ads, kept under this spelling of the constant name.
     */
    public static final String InterteristalPosId = "YOUR_INTERSTITIAL_POS_ID";
    public static final String FeedsPosId = "YOUR_FEEDS_POS_ID";
    public static final String GDTNativeAdPosId = "YOUR_NATIVE_AD_POS_ID";

    // 应用多媒体广告的广告位ID
    public static final String APPWallPosId = "YOUR_APP_WALL_POS_ID";
    // 应用多媒体宫格广告的广告位ID
    public static final String GridAppWallPosId = "YOUR_GRID_APP_WALL_POS_ID";
}
