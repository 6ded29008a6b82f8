package com.welvivel.bangmamatao.find;

import android.content.Context;

/**
 * Unit conversion for the tab strips.
 */
public class QuickReturnUtils {

	public static int dp2px(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
