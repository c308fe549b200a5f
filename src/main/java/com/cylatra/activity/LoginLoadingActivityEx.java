/*
 * Runs the login loading screen that turns a saved or passed-in meeting name and password into a
 * joined session. onCreate registers on EventBus, then must pass initData and fromBrowsData before
 * it inflates the layout, starts the login request and sets up the views. initData has to run
 * before loginRequest, because it stores the nick and password that loginRequest reads back. The
 * result comes back through onEventMainThread. On success, dealWidthSuccessResponse configures the
 * SDK and video size and hands off to VideoFragmentActivity; failures show a toast and close the
 * screen.
 */
package com.cylatra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.gensee.common.RTSharedPref;
import com.gensee.routine.ExtraInitParam;
import com.gensee.utils.GenseeLog;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.entity.LoginRequestParam;
import com.cylatra.holder.FromBrowsEvent;
import com.cylatra.pojo.VideoResolution;
import com.cylatra.service.LoginHttpsRequest;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.StringUtil;
import com.cylatra.utils.ToastUtils;
import com.jaldavex.R;

import de.greenrobot.event.EventBus;

/**
 * The Handler is an inner class that holds a reference to the activity, which is why this lint
 * warning is suppressed.
 */
@SuppressLint("HandlerLeak")
public class LoginLoadingActivityEx extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Keeps the parsed login response received on success, so its fields stay reachable after the
	 * event has been handled.
	 */
	private LoginRequestParam mParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registration happens before the early returns below, so a screen that finishes during
		// validation still unregisters in onDestroy.
		EventBus.getDefault().register(this);
		/*相关的SDK的校验等操作*/
		if (!initData()) {
			return;
		}
		// The check is delegated to FromBrowsEvent with the launching intent; a false result stops
		// startup the same way initData does.
		if (!fromBrowsData()) {
			return;
		}
		setContentView(R.layout.login_loading_activity);
		// The request is built with this screen's success, error, timeout and no-network event
		// types, which are the values that onEventMainThread switches on.
		loginRequest();
		initView();

		Log(TAG, "LoginLoadingActivity onCreate...");
	}

	private boolean fromBrowsData() {
		boolean fromBrows = true;
		FromBrowsEvent event = new FromBrowsEvent();
		fromBrows = event.fromBrowsIntentData(LoginLoadingActivityEx.this, getIntent());
		return fromBrows;
	}

	/**
     * 发起登录请求
     */
	private void loginRequest() {
		// 申请登录账号
		new LoginHttpsRequest(
				LoginLoadingActivityEx.this,
				SharePreferences.getIns().getLoginNick(),
				SharePreferences.getIns().getLoginPass(),
				EventBusType.LoginNetState.TYPE_REQUEST_LOG_IN_SUCCESS,
				EventBusType.LoginNetState.TYPE_REQUEST_LOG_IN_ERROR,
				EventBusType.LoginNetState.TYPE_REQUEST_LOG_IN_TIMEOUT,
				EventBusType.LoginNetState.TYPE_REQUEST_LOG_IN_NO_NET, null).start();
	}

	/**
	 * UI 处理
	 */
	private void initView() {
		findViewById(R.id.quitbtn).setOnClickListener(this);

		ImageView logo = (ImageView) findViewById(R.id.login_log);
		// The logo is hidden when the customized switch is on or the SDK UI controller reports
		// framework mode; otherwise the image follows the device language.
		if (SharePreferences.getIns().getCustomizedSwitch()
				|| NetMettingApplication.getInstance().getSdkUIController().isFrameWork()) {
			logo.setVisibility(View.GONE);
		} else {
			logo.setVisibility(View.VISIBLE);
			if (StringUtil.isChineseLanguage()) {
				logo.setImageResource(R.drawable.login_logo);
			} else {
				logo.setImageResource(R.drawable.login_logo_en);
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private boolean initData() {
		// Stays true when the intent carries no meeting extras, so a plain launch goes straight on
		// to the login request with whatever nick and password are already saved.
		boolean canConnect = true;
		NetMettingApplication.getInstance().setMeetingBroadcasting(false);
		LogUtils.initLog(LoginLoadingActivityEx.this);

		Intent intent = getIntent();
		// Both extras must be present for this block to run; one extra alone is ignored.
		if(intent != null && intent.hasExtra("meetingName") && intent.hasExtra("meetingPwd")){
			String meetingName = intent.getStringExtra("meetingName");
			String meetingPwd = intent.getStringExtra("meetingPwd");
			LogUtils.i(TAG,"initData meetingName : "+meetingName);
			if(TextUtils.isEmpty(meetingName) || TextUtils.isEmpty(meetingPwd)){
				// An empty name or password ends the screen with result code 11001 and stops
				// startup.
				setResult(11001);
				finish();
				return false;
			}
			// Long input is cut rather than rejected: a 35-character name keeps its first 30
			// characters, and a 20-character password keeps its first 15.
			if(!TextUtils.isEmpty(meetingName) && meetingName.length() > 30){
				meetingName = meetingName.substring(0,30);
			}

			if(!TextUtils.isEmpty(meetingPwd) && meetingPwd.length() > 15){
				meetingPwd = meetingPwd.substring(0,15);
			}
			// The credentials are saved for loginRequest only when this status check allows the
			// connection.
			canConnect = FromBrowsEvent.checkCurrentStatus(LoginLoadingActivityEx.this,meetingPwd,"-1",meetingName);
			if(canConnect){
				SharePreferences.getIns().putLoginNick(meetingName);
				SharePreferences.getIns().putLoginPass(meetingPwd);
			}
		}

		return  canConnect;
	}

	/**
	 * EventBus calls this method on the main thread because of its name, so the UI work and
	 * finish() calls in it are made from the UI thread.
	 */
	public void onEventMainThread(EventBusObject eventObj) {
		switch (eventObj.getType()) {
			case EventBusType.LoginNetState.TYPE_REQUEST_LOG_IN_SUCCESS:
				dealWidthSuccessResponse(eventObj);
				break;
			// Errors and timeouts show the same network-error message, and both then close the
			// screen.
			case EventBusType.LoginNetState.TYPE_REQUEST_LOG_IN_ERROR:
				showMsgDialog(getResourceString(R.string.net_connect_error));
				break;
			case EventBusType.LoginNetState.TYPE_REQUEST_LOG_IN_TIMEOUT:
				showMsgDialog(getResourceString(R.string.net_connect_error));
				break;
			// This event closes the current screen and opens JoinSelectActivity. The flags clear
			// the existing task, and the extra marks that the start came from a short URL.
			case EventBusType.OnRequestShortUrl.TYPE_SHORT_URL_NO_NAME:
				finish();
				Intent intent = new Intent(LoginLoadingActivityEx.this, JoinSelectActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("fromShortUrl", true);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * 处理登录请求成功的响应，校验通过后配置SDK参数并进入会议界面
	 */
	private void dealWidthSuccessResponse(EventBusObject entity) {
		// The object cast here must be a LoginRequestParam; success events are expected to carry
		// the parsed response.
		mParam = (LoginRequestParam) entity.getObj();
		/*
		 * 开始加载和准备 入会界面
		 */
		if (!"0".equals(mParam.getErrorCode())) {
			showMsgDialog(mParam.getErrorCodeMsg(mParam.getErrorCode()));
		} else {
			// 申请成功才进入加载界面
			if (TextUtils.isEmpty(mParam.getLauncherCode())) {
				showMsgDialog(getResourceString(R.string.login_error_code_password_invalid));
			} else {
				// 相关参数的配置设定
				NetMettingApplication.getInstance().setHostLogin(!TextUtils.isEmpty(mParam.gethPcode()));
				RtSDKLive rtSDKLive = RtSDKLive.getInstance();
				ExtraInitParam extraInitParam = new ExtraInitParam();
				// Note the opposite senses: a record flag of "0" turns server auto-recording on,
				// while a meeting type of "1" enables phone support.
				extraInitParam.setAutoRecordOnServer("0".equals(mParam
						.getRecordAuto()));
				extraInitParam.setEnablePhoneSupport("1".equals(mParam
						.getMeetingType()));
				// The maximum document count and maximum fps are read with Integer.parseInt, so
				// these response fields must hold decimal integers.
				extraInitParam.setFileshareMaxFileQuantity(Integer
						.parseInt(mParam.getMaxOpenDocument()));
				extraInitParam.setFileshareMaxSizePerFile(10);
				// A drop-frames value of "0" turns automatic fps on.
				extraInitParam.setVideoAutoFps("0".equals(mParam.getDropFrames()));
				extraInitParam.setVideoMaxFps(Integer.parseInt(mParam
						.getMaxFps()));
				extraInitParam.setVideoMaxHeight(mParam.getVideoMaxHeight(mParam
						.getBestVideoQuality()));
				extraInitParam.setVideoMaxWidth(mParam.getVideoMaxWidth(mParam
						.getBestVideoQuality()));
				// The extra parameters are given to the SDK before the meeting screen starts, so
				// they are already in place when that screen joins.
				rtSDKLive.getRtSDK().setExtraInitParam(extraInitParam);
				setVideoQuality(mParam.getBestVideoQuality());
				Intent intent = new Intent(LoginLoadingActivityEx.this,
						VideoFragmentActivity.class);
				intent.putExtra("SESSION_TITLE", mParam.getConfName());
				intent.putExtra("SESSION_PASSWORD", mParam.getgPcode());
				intent.putExtra("SESSION_URL", mParam.getJoinWebUrl());
				intent.putExtra("SESSION_LAUCHER_CODE",
						mParam.getLauncherCode());
				intent.putExtra("SESSION_ACESS_NUMBER",
						mParam.getAccessNumber());
				intent.putExtra("SESSION_ACESS_NUMBER_URL",
						mParam.getAccessNumberUrl());
				// finish() follows startActivity, so Back from the meeting does not return to this
				// loading screen.
				startActivity(intent);
				overridePendingTransition(R.anim.enter_right, R.anim.enter_left);
				finish();// 完成了启动
			}
		}
	}

	/**
	 * Saves the server's best quality, caps the user's chosen quality at that value, and then
	 * writes a capture size for the chosen quality into RTSharedPref.
	 */
	private void setVideoQuality(String quality) {
		// Falls back to 20 when the server value is not numeric. For example, "abc" stores 20, and
		// a saved selection of 40 is then lowered to 20.
		int tmpQuality = 20;
		try {
			tmpQuality = Integer.parseInt(quality);
		} catch (Exception e) {
			GenseeLog.d(e.getMessage());
		}
		SharePreferences.getIns().putVideoBestQuality(tmpQuality);
		if (tmpQuality < SharePreferences.getIns().getVideoSelectQuality()) {
			SharePreferences.getIns().setVideoSelectQuality(tmpQuality);
		}

		// The quality keys matching RESOLUTION_60 give 1280x720 and those matching RESOLUTION_40
		// give 640x480; any other selection keeps 320x240.
		int videoWidth = 320;
		int videoHeight = 240;
		int videoQuality = SharePreferences.getIns().getVideoSelectQuality();
		if (videoQuality == VideoResolution.RESOLUTION_60.getKey()) {
			videoWidth = 1280;
			videoHeight = 720;
		} else if (videoQuality == VideoResolution.RESOLUTION_40.getKey()) {
			videoWidth = 640;
			videoHeight = 480;
		}

		RTSharedPref.getIns().putInt("save.video.width", videoWidth);
		RTSharedPref.getIns().putInt("save.video.height", videoHeight);

	}

	/**
	 * The toast is shown for 3000 ms, but the activity itself finishes after 500 ms.
	 */
	private void showMsgDialog(String msg) {
		int duration = 3000;//ms
		ToastUtils.showWaringToast(msg, duration);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoginLoadingActivityEx.this.finish();
			}
		}, 500);

	}

	/**
	 * This handler processes no messages. It is used only for postDelayed, and it runs on the main
	 * thread where the activity field is created.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		};
	};

	private String getResourceString(int id) {
		return getResources().getString(id);
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration at the start of onCreate, so the event-type switch
		// above is never called on a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.quitbtn) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void Log(String tag, String msg) {
		LogUtils.i(tag, msg);
	}
}
