/* Stand-in for the GDT (Tencent) ads SDK (not served by any registry): there is never an ad; listeners get the no-ad / failed callbacks. */
package com.qq.e.ads;

public interface AdListener {
	void onNoAd();

	void onNoAd(int errorCode);

	void onBannerClosed();

	void onAdReceiv();

	void onAdExposure();

	void onAdClicked();
}
