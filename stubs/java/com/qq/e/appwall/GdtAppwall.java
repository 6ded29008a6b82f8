/* Stand-in for the GDT (Tencent) ads SDK (not served by any registry): there is never an ad; listeners get the no-ad / failed callbacks. */
package com.qq.e.appwall;

import android.app.Activity;

public class GdtAppwall {
	public GdtAppwall(Activity activity, String appId, String posId, boolean testMode) {
	}

	public void doShowAppWall() {
	}
}
