/*
 * Stand-in for the room/media SDK: the SDK's small preference store (e.g. "save.video.width",
 * "save.video.height", "save.video.fps", "app.version"). It lives in memory for the process.
 */
package com.gensee.common;

import java.util.HashMap;
import java.util.Map;

public class RTSharedPref {
	private static final RTSharedPref ins = new RTSharedPref();
	private final Map<String, Object> values = new HashMap<>();

	private RTSharedPref() {
	}

	public static RTSharedPref getIns() {
		return ins;
	}

	public synchronized int getInt(String key, int defValue) {
		Object v = values.get(key);
		return v instanceof Integer ? (Integer) v : defValue;
	}

	public synchronized void putInt(String key, int value) {
		values.put(key, value);
	}

	public synchronized void putString(String key, String value) {
		values.put(key, value);
	}
}
