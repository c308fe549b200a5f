package com.cylatra.utils;

import android.content.Context;

/**
 * dp to px by the screen density.
 */
public class DisplayMetricsUtil {

	/**
	 * Rounds to the nearest px, e.g. 9 dp at density 3 gives 27 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
