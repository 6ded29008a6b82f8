/* Stand-in for the GDT (Tencent) ads SDK (not served by any registry): there is never an ad; listeners get the no-ad / failed callbacks. */
package com.qq.e.gridappwall;

import android.app.Activity;
import android.view.View;

public class GridAppWall {
	private final GridAppWallListener listener;

	public GridAppWall(String appId, String posId, Activity activity, GridAppWallListener listener) {
		this.listener = listener;
	}

	public void showRelativeTo(View anchor) {
		if (listener != null) {
			listener.onAdFailed(0);
		}
	}
}
