/*
 * Stand-in for the room/media SDK: what the room tells a client about chat. Every call comes on the
 * main looper. A message from another participant comes as onChatWithPublic or onChatWithPersion
 * (the sender does not get its own message back). The in-process room censors nothing and sends
 * no other message kinds, so onChatCensor, onChatEnable and onChatMessage never come.
 */
package com.gensee.callback;

import com.gensee.entity.ChatMsg;
import com.gensee.routine.UserInfo;

public interface IChatCallBack {
	/** The client's chat part is in the room. */
	void onChatJoinConfirm(boolean ret);

	void onChatWithPublic(UserInfo sender, String content, String richText);

	void onChatWithPersion(UserInfo sender, String content, String richText);

	void onChatEnable(boolean enable);

	void onChatCensor(long id, String content);

	void onChatMessage(ChatMsg msg);
}
