package com.cylatra.chat;

import android.content.Context;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IRoomCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.room.LaunchCode;
import com.gensee.room.RtSdk;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Another participant of the test's room, played through its own RtSdk (the room stand-in): it
 * joins from a launch code, keeps the chat it receives and the reason the room gave when it left.
 */
public final class Peer implements IRoomCallBack, IChatCallBack {
	public final RtSdk sdk = new RtSdk();
	private final String platform;
	final List<String> publicReceived = new ArrayList<String>();
	final List<String> privateReceived = new ArrayList<String>();
	public int leftWith = -1;

	/** Joins the room; platform is the client it answers for ("pc", "phone", ...). */
	public Peer(String room, boolean host, String name, String platform) {
		this.platform = platform;
		sdk.setChatCallback(this);
		sdk.initWithLaunchCode("", LaunchCode.encode(room, host, name), this);
		settle();
	}

	public long id() {
		return sdk.getSelfUserInfo().getId();
	}

	/** The participant of that name as this one sees it, or null. */
	public UserInfo user(String name) {
		for (UserInfo u : sdk.getAllUsers()) {
			if (name.equals(u.getName())) {
				return u;
			}
		}
		return null;
	}

	void sayPublic(String text) {
		sdk.chatWithPublic(new ChatMsg(text, text, 0, "m"), null);
		settle();
	}

	void sayTo(long userId, String text) {
		ChatMsg msg = new ChatMsg(text, text, 2, "m");
		msg.setReceiverId(userId);
		sdk.chatWithPersion(msg, null);
		settle();
	}

	/**
	 * Runs the main looper and the app's task thread (ThreadPool) until both have nothing left,
	 * letting 300 ms pass for the list's delayed redraw (ContactListFragment waits 200 ms).
	 */
	public static void settle() {
		settle(300);
	}

	/** The same, letting redrawMillis pass once on the way (0: no time passes). */
	public static void settle(long redrawMillis) {
		for (int i = 0; i < 4; i++) {
			ShadowLooper.idleMainLooper(i == 1 ? redrawMillis : 0, TimeUnit.MILLISECONDS);
			final CountDownLatch done = new CountDownLatch(1);
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					done.countDown();
				}
			});
			try {
				done.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		ShadowLooper.idleMainLooper();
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
		return "app.platform".equals(key) ? platform : null;
	}

	@Override
	public Context onGetContext() {
		return RuntimeEnvironment.getApplication();
	}

	@Override
	public void onChatWithPublic(UserInfo sender, String content, String richText) {
		publicReceived.add(sender.getName() + ": " + content);
	}

	@Override
	public void onChatWithPersion(UserInfo sender, String content, String richText) {
		privateReceived.add(sender.getName() + ": " + content);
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
	@Override public void onChatJoinConfirm(boolean ret) { }
	@Override public void onChatEnable(boolean enable) { }
	@Override public void onChatCensor(long id, String content) { }
	@Override public void onChatMessage(ChatMsg msg) { }
}
