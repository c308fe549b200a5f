/*
 * Stand-in (not the real SDK) for the update SDK com.baidu.autoupdatesdk: a package already
 * downloaded and ready to install, offered by a check. The app only passes it on and tests it
 * for null; this stand-in never has one, so it always passes null.
 */
package com.baidu.autoupdatesdk;

public final class AppUpdateInfoForInstall {

	private AppUpdateInfoForInstall() {
	}
}
