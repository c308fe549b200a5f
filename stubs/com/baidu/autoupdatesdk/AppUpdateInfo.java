/*
 * Stand-in (not the real SDK) for the update SDK com.baidu.autoupdatesdk: the newer version a
 * check found. Made only by BDAutoUpdateSDK from its setting.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
	final int versionCode;
	final String versionName;
	final String changeLog;

	AppUpdateInfo(int versionCode, String versionName, String changeLog) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.changeLog = changeLog;
	}

	public int getAppVersionCode() {
		return versionCode;
	}

	/** The change log; lines may be separated by "<br>". */
	public String getAppChangeLog() {
		return changeLog;
	}
}
