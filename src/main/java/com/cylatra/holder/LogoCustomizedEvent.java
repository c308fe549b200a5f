/*
 * Singleton that checks the stored custom logo while the customized switch is on. If the logo file
 * does not decode to a bitmap, because it is missing or unreadable, the saved timestamp is
 * cleared, the switch is turned off and a log line is written.
 */
package com.cylatra.holder;

import android.graphics.BitmapFactory;

import com.cylatra.app.SharePreferences;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.UnZipUtils;

/**
 * 处理角色切换时的logo customized 事件
 *
 */
public class LogoCustomizedEvent {

	private static final String TAG = "LogoCustomizedEvent";

	private static LogoCustomizedEvent instance;

	public static LogoCustomizedEvent getInstance() {
		if (instance == null) {
			synchronized (LogoCustomizedEvent.class) {
				if (instance == null) {
					instance = new LogoCustomizedEvent();
				}
			}
		}
		return instance;
	}

	private LogoCustomizedEvent() {

	}

	public void checkLogoImage() {
		if(SharePreferences.getIns().getCustomizedSwitch()) {
			if(BitmapFactory.decodeFile(UnZipUtils.getCustomizedLogoPath()) == null) {
				SharePreferences.getIns().putCustomizedTimeStamp("");
				SharePreferences.getIns().putCustomizedSwitch(false);
				Log("logo image file not found or bitmap is null... and set timestamp null , set logo customized switch false...");
			}
		}

	}

	private void Log(String msg) {
		LogUtils.i(TAG, msg);
	}

}
