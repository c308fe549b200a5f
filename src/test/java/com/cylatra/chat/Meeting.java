package com.cylatra.chat;

import com.cylatra.base.RtSDKLive;
import com.cylatra.db.ChatDataBaseManager;
import com.cylatra.holder.chat.impl.ChatImpl;
import com.gensee.room.LaunchCode;

import org.robolectric.RuntimeEnvironment;

/**
 * The program in a meeting as the meeting screen leaves it: joined through RtSDKLive with a launch
 * code, its chat callback on ChatImpl, the chat history of an earlier meeting cleared.
 */
final class Meeting {
	private static int rooms = 0;

	private Meeting() {
	}

	/** A fresh room name, so that no participant of an earlier test is in it. */
	static String newRoom() {
		return "chat-room-" + (++rooms) + "-" + System.nanoTime();
	}

	static void join(String room, boolean host, String nick) {
		ChatDataBaseManager.getInstance().deleteChatContentSync();
		ChatImpl.getInstance().getUserMap().clear();
		ChatImpl.getInstance().setShowPublic(false);
		RtSDKLive.getInstance().clearMeetingStatus();
		RtSDKLive.getInstance().initRtSDK(RuntimeEnvironment.getApplication(), LaunchCode.encode(room, host, nick));
		Peer.settle();
		RtSDKLive.getInstance().setChatCallBack(ChatImpl.getInstance());
		Peer.settle();
	}
}
