/*
 * Stand-in for the room/media SDK: what the room tells a client about the room. Every call comes on
 * the main looper. The in-process room (com.gensee.room.RtSdk) calls onInit, onRoomJoin,
 * onSettingSet, onSettingQuery("app.platform"), onRoomData, onRoomUserJoin/Leave/Update,
 * onRoomLeave, onRoomHandup/Handdown and onRoomPhoneServiceStatus/CallingStatus; the rest are
 * room events it never produces.
 */
package com.gensee.callback;

import android.content.Context;

import com.gensee.common.ServiceType;
import com.gensee.entity.LiveInfo;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

public interface IRoomCallBack {
	ServiceType getServiceType();

	Context onGetContext();

	/** The launch code was read (true) or could not be read (false). */
	void onInit(boolean ret);

	/** The client joined (result 0); then come the settings, the room data and every participant. */
	void onRoomJoin(int result, UserInfo self, boolean isStart);

	/** The client is out of the room: 0 it left, 3 the host closed the room. */
	void onRoomLeave(int reason);

	void onRoomUserJoin(UserInfo user);

	void onRoomUserLeave(UserInfo user);

	void onRoomUserUpdate(UserInfo user);

	void onRoomData(String key, long value);

	void onRoomHandup(long userId, String data);

	void onRoomHanddown(long userId);

	void onSettingSet(String key, int value);

	void onSettingSet(String key, String value);

	/** The room asks the client, e.g. "app.platform" ("phone", "pc", "mac", "iphone", "ipad", "pad"). */
	String onSettingQuery(String key);

	int onSettingQuery(String key, int defValue);

	void onRoomPhoneServiceStatus(boolean available);

	/** A dialled phone: status 3 it is in the room, 0 the call ended (reason: 0 failed, 1 host hung up, 2 caller hung up, 9 not allowed). */
	void onRoomPhoneCallingStatus(String number, int reason, int status);

	void OnUpgradeNotify(String url);

	void onChatMode(int chatMode);

	void onRoomBroadcastMsg(String msg);

	void onRoomLock(boolean locked);

	void onRoomPublish(State state);

	void onRoomReconnecting();

	void onRoomRecord(State state);

	void onRoomRollcall(int timeout);

	void onRoomRollcallAck(long userId);

	void onLiveInfo(LiveInfo liveInfo);

	void onLottery(byte cmd, String info);

	void onNetworkBandwidth(int down, int up);

	void onNetworkReport(byte level);

	void onRoomWebLayoutChange(int layout);

	void onFreeMode(boolean isFreeMode);

	void onJoin(boolean isJoin);

	void onLessonTimerPaused(boolean isPause);

	void onLessonTimerStart(long duration);
}
