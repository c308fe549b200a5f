package com.cylatra.meeting;

import android.content.Context;

import com.gensee.callback.IRoomCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.LiveInfo;
import com.gensee.room.LaunchCode;
import com.gensee.room.RtSdk;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Another participant of the test's room, played through its own RtSdk (the room stand-in).
 */
final class Other implements IRoomCallBack {
	final RtSdk sdk = new RtSdk();
	int leftWith = -1;

	Other(String room, boolean host, String name) {
		sdk.initWithLaunchCode("", LaunchCode.encode(room, host, name), this);
		MeetingScreen.settle();
	}

	long id() {
		return sdk.getSelfUserInfo().getId();
	}

	/** The participant of that name as this one sees it, or null. */
	UserInfo user(String name) {
		for (UserInfo u : sdk.getAllUsers()) {
			if (name.equals(u.getName())) {
				return u;
			}
		}
		return null;
	}

	@Override
	public void onInit(boolean ret) {
		if (ret) {
			sdk.join(null);
		}
	}

	@Override
	public void onRoomLeave(int reason) {
		leftWith = reason;
	}

	@Override
	public String onSettingQuery(String key) {
		return "app.platform".equals(key) ? "pc" : null;
	}

	@Override
	public Context onGetContext() {
		return RuntimeEnvironment.getApplication();
	}

	// what the tests do not look at

	@Override public ServiceType getServiceType() { return null; }
	@Override public void onRoomJoin(int result, UserInfo self, boolean isStart) { }
	@Override public void onRoomUserJoin(UserInfo user) { }
	@Override public void onRoomUserLeave(UserInfo user) { }
	@Override public void onRoomUserUpdate(UserInfo user) { }
	@Override public void onRoomData(String key, long value) { }
	@Override public void onRoomHandup(long userId, String data) { }
	@Override public void onRoomHanddown(long userId) { }
	@Override public void onSettingSet(String key, int value) { }
	@Override public void onSettingSet(String key, String value) { }
	@Override public int onSettingQuery(String key, int defValue) { return defValue; }
	@Override public void onRoomPhoneServiceStatus(boolean available) { }
	@Override public void onRoomPhoneCallingStatus(String number, int reason, int status) { }
	@Override public void OnUpgradeNotify(String url) { }
	@Override public void onChatMode(int chatMode) { }
	@Override public void onRoomBroadcastMsg(String msg) { }
	@Override public void onRoomLock(boolean locked) { }
	@Override public void onRoomPublish(State state) { }
	@Override public void onRoomReconnecting() { }
	@Override public void onRoomRecord(State state) { }
	@Override public void onRoomRollcall(int timeout) { }
	@Override public void onRoomRollcallAck(long userId) { }
	@Override public void onLiveInfo(LiveInfo liveInfo) { }
	@Override public void onLottery(byte cmd, String info) { }
	@Override public void onNetworkBandwidth(int down, int up) { }
	@Override public void onNetworkReport(byte level) { }
	@Override public void onRoomWebLayoutChange(int layout) { }
	@Override public void onFreeMode(boolean isFreeMode) { }
	@Override public void onJoin(boolean isJoin) { }
	@Override public void onLessonTimerPaused(boolean isPause) { }
	@Override public void onLessonTimerStart(long duration) { }
}
