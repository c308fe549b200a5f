/*
 * Stand-in (not the real SDK) for the update SDK com.baidu.autoupdatesdk: the answer to
 * BDAutoUpdateSDK.cpUpdateCheck, given on the main looper.
 */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {

	/**
	 * infoData is the newer version, or null when the app is up to date. installInfo is always
	 * null here: this stand-in keeps no package ready to install at check time.
	 */
	void onCheckUpdateCallback(AppUpdateInfo infoData, AppUpdateInfoForInstall installInfo);
}
