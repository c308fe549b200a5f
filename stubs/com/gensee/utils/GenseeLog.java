/*
 * Stand-in for the room/media SDK: its log, written to android.util.Log.
 */
package com.gensee.utils;

import android.util.Log;

public class GenseeLog {
	private static final String TAG = "GenseeLog";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
