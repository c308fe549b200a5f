/*
 * Stand-in (not the real SDK) for the update SDK com.baidu.autoupdatesdk: the progress of
 * BDAutoUpdateSDK.cpUpdateDownload, reported on the main looper.
 */
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {

	void onStart();

	void onPercent(int percent, long rcvLen, long fileSize);

	/** path is the absolute path of the package file written. */
	void onDownloadComplete(String path);

	void onFail(Throwable error, String content);

	/** Part of the callback the app implements; this stand-in has no way to stop a download. */
	void onStop();
}
