/*
 * Application object that sets up the preferences, reads the default server address and port from
 * a raw properties resource, and registers itself on EventBus to open the dialog screen for dialog
 * events. A lifecycle watcher counts started activities. When that count reaches zero, or rises
 * from it, during a meeting broadcast, the watcher posts the back or front event; the back event
 * also carries whether a phone call is active. The class also holds the meeting state flags and
 * creates the share API on first use.
 */
package com.cylatra.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.cylatra.activity.AppDialogActivity;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.AppDialogMessage;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.sdk.SdkUIController;
import com.cylatra.utils.LogUtils;
import com.jaldavex.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import de.greenrobot.event.EventBus;

/**
 * The app: its context, the meeting state flags, the server defaults, the leave listener of an
 * embedding app, and the app-wide events (dialogs on 3001, front/back on 8003/8004).
 */
public class NetMettingApplication extends Application {

	private static final String TAG = "NetMettingApplication";
	private static final String WECHAT_APP_ID = "wx_meeting";
	private static NetMettingApplication instance;

	private Context appContext;
	private SdkUIController sdkUIController = new SdkUIController();
	private boolean hostLogin;
	private boolean sessionBroadcasting;
	private boolean meetingBroadcasting;
	private int startedActivities;
	private ForegroundWatcher foregroundWatcher;
	private IWXAPI weChatApi;

	public static NetMettingApplication getInstance() {
		// When called before onCreate, this makes a bare instance whose appContext stays null
		// until init runs on it; onCreate later replaces it with the system-created object.
		if (instance == null) {
			instance = new NetMettingApplication();
		}
		return instance;
	}

	public static Context getAppContext() {
		return getInstance().appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before init so that getInstance returns this object from here on.
		instance = this;
		init(this);
	}

	/** Sets the app up; also called by an app that embeds the meeting. */
	public void init(Context context) {
		appContext = context.getApplicationContext();
		SharePreferences.initPref(appContext);
		loadConfig();
		// The check lets init run more than once, from onCreate and from an embedding app, without
		// a second registration, which EventBus refuses with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Only an Application context can take lifecycle callbacks. The null check stops a
		// repeated init from adding a second watcher, which would count every start twice.
		if (foregroundWatcher == null && appContext instanceof Application) {
			foregroundWatcher = new ForegroundWatcher();
			((Application) appContext).registerActivityLifecycleCallbacks(foregroundWatcher);
		}
	}

	/** Reads the default server address and port from the shipped settings file. */
	public void loadConfig() {
		Properties config = new Properties();
		// The stream is closed either way. On a read failure the properties stay partly or wholly
		// empty, and the two settings below become empty strings.
		try (InputStream in = appContext.getResources().openRawResource(R.raw.server_config)) {
			config.load(in);
		} catch (IOException e) {
			LogUtils.i(TAG, "loadConfig failed: " + e);
		}
		// ConfigUrl.getRequestUrl falls back to these two values when no domain and port are
		// stored.
		ConfigApp.ADDRESS_SERVER = config.getProperty("server", "");
		ConfigApp.ADDRESS_SERVER_PORT = config.getProperty("port", "");
	}

	public SdkUIController getSdkUIController() {
		return sdkUIController;
	}

	public void setSdkUIController(SdkUIController sdkUIController) {
		this.sdkUIController = sdkUIController;
	}

	/** The chat app's share API, created on first use. */
	public IWXAPI getWeChatApi() {
		if (weChatApi == null) {
			weChatApi = WXAPIFactory.createWXAPI(appContext, WECHAT_APP_ID, true);
		}
		return weChatApi;
	}

	public boolean isHostLogin() {
		return hostLogin;
	}

	public void setHostLogin(boolean hostLogin) {
		this.hostLogin = hostLogin;
	}

	public boolean isSessionBroadcasting() {
		return sessionBroadcasting;
	}

	public void setSessionBroadcasting(boolean sessionBroadcasting) {
		this.sessionBroadcasting = sessionBroadcasting;
	}

	public void setMeetingBroadcasting(boolean meetingBroadcasting) {
		this.meetingBroadcasting = meetingBroadcasting;
	}

	/** Whether none of the app's screens is started. */
	public boolean isBackground() {
		// The count is kept by ForegroundWatcher, so it reflects only activities started after
		// init registered it.
		return startedActivities == 0;
	}

	/** Opens the app dialog that event 3001 carries. */
	public void onEventMainThread(EventBusObject event) {
		// Other event types are ignored. NEW_TASK is needed because the start comes from the
		// application context rather than an activity.
		if (event.getType() == EventBusType.AppDialogType.TYPE_APP_DIALOG_SHOW) {
			Intent intent = new Intent(appContext, AppDialogActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("APP_DIALOG_MESSAGE", (AppDialogMessage) event.getObj());
			appContext.startActivity(intent);
		}
	}

	/** Posts 8003 when the app comes back to the front and 8004, with the call state, when it leaves. */
	private class ForegroundWatcher implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityStarted(Activity activity) {
			// Post-increment compares the old count, so only the step from 0 to 1 counts as coming
			// back to the front; with nothing started, the first call sees 0, posts 8003, and
			// leaves the count at 1.
			if (startedActivities++ == 0 && meetingBroadcasting) {
				RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnBackToFont.TYPE_HOME_FONT, null, null);
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Pre-decrement compares the new count, so only the last stop, which takes the count
			// from 1 to 0, posts the back event.
			if (--startedActivities == 0 && meetingBroadcasting) {
				// The call state travels as the text "true" or "false" in the event's string
				// field.
				RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnBackToFont.TYPE_HOME_BACK, String.valueOf(isCallActive()), null);
			}
		}

		private boolean isCallActive() {
			TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
			} catch (SecurityException e) {
				return false; // the phone state permission was not granted
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
