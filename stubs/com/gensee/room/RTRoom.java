/*
 * Stand-in for the room/media SDK: the client's room settings. A setting is read from the SDK's
 * preference store (RTSharedPref), e.g. "save.video.fps".
 */
package com.gensee.room;

import com.gensee.common.RTSharedPref;

public class RTRoom {
	private static final RTRoom ins = new RTRoom();

	private RTRoom() {
	}

	public static RTRoom getIns() {
		return ins;
	}

	public int OnSettingQuery(String key, int defValue) {
		return RTSharedPref.getIns().getInt(key, defValue);
	}
}
