/*
 * Drives an app self-update through the Baidu auto-update SDK using one shared instance. A caller
 * registers a CheckListener, calls checkUpdateApp, and gets the result in onCheckUpdateCallback.
 * It can then pass the AppUpdateInfo to updateApp. The download events from that call go to an
 * inner callback, which saves the file path and a new-app flag in preferences, toggles the
 * downloading flag in ConfigApp, and forwards each event over the event bus. When the download
 * completes, it also posts a dialog message prompting installation.
 */
package com.cylatra.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.cylatra.app.ConfigApp;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.AppDialogMessage;
import com.cylatra.entity.EventBusType;
import com.jaldavex.R;

/**
 * 百度升级事件处理类
 */
public class AppUpdateEvent implements CPCheckUpdateCallback {

	private static final String TAG = "AppUpdateEvent";

	private CheckListener mListener;

	/**
	 * Assigned on every getInstance call, which is the only way to reach the instance, so it is
	 * set before any instance method passes it to the SDK.
	 */
	private static Context mContext;

	/**
	 * Last download percentage reported by the SDK, kept so getmPercent can return it later.
	 */
	private int mPercent;

	private static final AppUpdateEvent instance = new AppUpdateEvent();

	private AppUpdateEvent() {

	}

	public static AppUpdateEvent getInstance() {
		mContext = NetMettingApplication.getAppContext();
		return instance;
	}

	/**
	 * 设置监听器
	 */
	public void setCheckUpdateListener(CheckListener listener) {
		this.mListener = listener;
	}

	/**
	 * 检查更新
	 */
	public void checkUpdateApp() {
		BDAutoUpdateSDK.cpUpdateCheck(mContext, this);
	}

	/**
	 * 更新app
	 */
	public void updateApp(AppUpdateInfo updateInfo) {
		if (updateInfo != null) {
			BDAutoUpdateSDK.cpUpdateDownload(mContext, updateInfo, new MyUpdateDownLoad());
		}
	}

	/**
	 * 安装APK文件
	 * 
	 * @param path
	 *            文件的路径
	 */
	public void installApk(String path) {
		BDAutoUpdateSDK.cpUpdateInstall(mContext, path);
	}

	@Override
	public void onCheckUpdateCallback(AppUpdateInfo infoData, AppUpdateInfoForInstall installInfo) {
		// With no listener registered, the result is dropped and not even the version code is
		// saved, so setCheckUpdateListener has to come before checkUpdateApp.
		if (mListener == null) {
			return;
		}
        // If both arguments are null, isContinue is false. If either one is present, isContinue is
        // true, and both values go to the listener as received.
        if (infoData == null && installInfo == null) {
            mListener.checkInfo(false, infoData, installInfo);
        } else {
            if (null != infoData) {
                // Saves the offered version code as a string before the listener runs.
                SharePreferences.getIns().putAppVersionCode(String.valueOf(infoData.getAppVersionCode()));
            }
            mListener.checkInfo(true, infoData, installInfo);
        }
	}

	private class MyUpdateDownLoad implements CPUpdateDownloadCallback {

		@Override
		public void onDownloadComplete(String path) {
			Log.i(TAG, "onDownloadComplete path : " + path);
			// Saves the path; because it is non-empty, the new-app flag becomes true.
			addNewAppPath(path);
			ConfigApp.setUpdateLoadingAppFlag(false);
			sendMsg(EventBusType.OnUpdateListener.TYPE_UPDATE_COMPLETE, path, null);
			startUpdateActivityDialog();
		}

		@Override
		public void onFail(Throwable error, String content) {
			Log.i(TAG, "onFail content : " + content);
			// An empty path replaces any previously saved path and sets the new-app flag to false.
			addNewAppPath("");
			ConfigApp.setUpdateLoadingAppFlag(false);
			sendMsg(EventBusType.OnUpdateListener.TYPE_UPDATE_FAIL, content, error);
		}

		@Override
		public void onPercent(int percent, long rcvLen, long fileSize) {
			Log.i(TAG, "onPercent percent : " + percent + "   rcvLen : " + rcvLen
					+ "  fileSize : " + fileSize);
			setmPercent(percent);
			sendMsg(EventBusType.OnUpdateListener.TYPE_UPDATE_PERCENT, null, percent);
		}

		@Override
		public void onStart() {
			Log.i(TAG, "onStart...");
			ConfigApp.setUpdateLoadingAppFlag(true);
			sendMsg(EventBusType.OnUpdateListener.TYPE_UPDATE_START, null, null);
		}

		@Override
		public void onStop() {
			Log.i(TAG, "onStop...");
			ConfigApp.setUpdateLoadingAppFlag(false);
			sendMsg(EventBusType.OnUpdateListener.TYPE_UPDATE_STOP, null, null);
		}
	}

	/**
	 * The flag follows the path: null or empty gives false and anything else gives true, so the
	 * two preferences stay in step.
	 */
	public void addNewAppPath(String realAppPath) {
		SharePreferences.getIns().putNewAppPath(realAppPath);
		SharePreferences.getIns().putNewAppFlag(!TextUtils.isEmpty(realAppPath));
	}
	
	private void sendMsg(int type, String event, Object obj) {
		RtSDKLive.getInstance().sendEventBusMessage(type, event, obj);
	}

	/**
	 * 检查更新回调
	 */
	public interface CheckListener{
		void checkInfo(boolean isContinue, AppUpdateInfo infoData, AppUpdateInfoForInstall installInfo);
	}

	public interface DownloadListener{
		void onPercent(int percent, long rcvLen, long fileSize);

		void onDownloadComplete(String path);

		void onStart();

		void onStop();

		void onFail(Throwable error, String content);
	}

	public int getmPercent() {
		return mPercent;
	}

	public void setmPercent(int mPercent) {
		this.mPercent = mPercent;
	}

	/**
	 * Posts a dialog description over the event bus instead of showing a dialog here. The cancel
	 * string fills the positive slot and the ok string fills the negative slot, so receivers map
	 * the buttons in that order.
	 */
	public void startUpdateActivityDialog() {
		AppDialogMessage appDialogMessage = new AppDialogMessage();
		appDialogMessage.setTitle(mContext.getString(R.string.update_dialog_title));
		appDialogMessage.setMessage(mContext.getString(R.string.update_has_download_install_tips));
		appDialogMessage.setPositiveStr(mContext.getString(R.string.cancel));
		appDialogMessage.setNegativeStr(mContext.getString(R.string.ok));
		appDialogMessage.setType("APP_UPDATE_DIALOG_TYPE_9");
		RtSDKLive.getInstance().sendEventBusMessage(EventBusType.AppDialogType.TYPE_APP_DIALOG_SHOW, null, appDialogMessage);
	}
}
