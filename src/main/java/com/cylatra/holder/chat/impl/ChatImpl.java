package com.cylatra.holder.chat.impl;

import android.text.TextUtils;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.routine.UserInfo;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusType;
import com.cylatra.entity.chat.AbsChatMessage;
import com.cylatra.entity.chat.PrivateMessage;
import com.cylatra.entity.chat.PublicMessage;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天和参会人: the room's user list, the phone users folded into it, the private chat read
 * state per user, and the chat callback. Incoming messages are stored through MsgQueue and
 * announced as 2005 (public) and 2006 (private); a change of the read state posts 2008.
 */
public class ChatImpl implements IChatCallBack, RtSDKLive.OnSysMsgListener {

	private static final String TAG = "ChatImpl";

	private static ChatImpl instance;

	private List<UserInfo> users = new ArrayList<UserInfo>();
	/**
	 * Phone users by id, filled by the contact list from the users that another user's data
	 * refers to.
	 */
	private HashMap<Long, UserInfo> phoneUserMap = new HashMap<Long, UserInfo>();
	/**
	 * 私聊已读状态: false while a private message from that user is unread.
	 */
	private HashMap<Long, Boolean> userMap = new HashMap<Long, Boolean>();
	/**
	 * true while a public message from someone else is unread.
	 */
	private boolean isShowPublic = false;
	/**
	 * 1 allows public chat, 0 forbids it, as the room last reported.
	 */
	private int chatMode = 1;
	private AbsChatMessage chatObj;
	private OnMsgBottomListener onMsgBottomListener;

	public interface OnMsgBottomListener {
		void onChatMode(int nChatMode);

		void onPrivateMsg(UserInfo info);
	}

	private ChatImpl() {
	}

	public static ChatImpl getInstance() {
		if (instance == null) {
			synchronized (ChatImpl.class) {
				if (instance == null)
					instance = new ChatImpl();
			}
		}
		return instance;
	}

	/********************** 参会人 *****************************/

	public List<UserInfo> getUsers() {
		return users;
	}

	/**
	 * Users less those that another user's data refers to (phone users folded into that user),
	 * the count the contact list shows.
	 */
	public int getTotalActualUsers() {
		List<String> userdata = new ArrayList<String>();
		for (UserInfo user : users) {
			if (!TextUtils.isEmpty(StringUtil.getUserDataRefUserInfo(user))) {
				userdata.add(StringUtil.getUserDataRefUserInfo(user));
			}
		}
		int total = 0;
		for (UserInfo user : users) {
			if (!userdata.contains(String.valueOf(user.getId()))) {
				total++;
			}
		}
		return total;
	}

	public void onUserJoin(UserInfo info) {
		if (info == null) {
			return;
		}
		int index = indexOf(info.getId());
		if (index >= 0) {
			users.set(index, info);
		} else {
			users.add(info);
		}
	}

	public void onUserLeave(UserInfo info) {
		if (info == null) {
			return;
		}
		int index = indexOf(info.getId());
		if (index >= 0) {
			users.remove(index);
		}
		phoneUserMap.remove(info.getId());
	}

	/**
	 * The room reports a fresh copy on each update, so the stored one is replaced.
	 */
	public void onUserUpdate(UserInfo info) {
		onUserJoin(info);
	}

	private int indexOf(long userId) {
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).getId() == userId) {
				return i;
			}
		}
		return -1;
	}

	public void clearUsersList() {
		users.clear();
	}

	public HashMap<Long, UserInfo> getPhoneUser() {
		return phoneUserMap;
	}

	public void clearUserPhoneMap() {
		phoneUserMap.clear();
	}

	public HashMap<Long, Boolean> getUserMap() {
		return userMap;
	}

	/**
	 * @param readed true when the private chat with userId has been read
	 */
	public void updateUserMap(long userId, boolean readed) {
		userMap.put(userId, readed);
		RtSDKLive.getInstance().sendEventBusMessage(EventBusType.ChatModeType.TYPE_CHAT_ON_PRIVATE_RECEIVE, null, userId);
	}

	public boolean isShowPublic() {
		return isShowPublic;
	}

	public void setShowPublic(boolean showPublic) {
		isShowPublic = showPublic;
	}

	public int getChatMode() {
		return chatMode;
	}

	public void setChatObj(AbsChatMessage chatObj) {
		this.chatObj = chatObj;
	}

	public void setOnSysMsgListener() {
		RtSDKLive.getInstance().setOnSysMsgListener(this);
	}

	public void setOnMsgBottomListener(OnMsgBottomListener onMsgBottomListener) {
		this.onMsgBottomListener = onMsgBottomListener;
	}

	/********************** 发送 *****************************/

	/**
	 * The room does not send one's own message back: the input bar hands it to onChatWithPublic
	 * after sending.
	 */
	public void sendPublicMsg(String text, String rich) {
		RtSDKLive.getInstance().chatWithPublic(text, rich);
	}

	/**
	 * Sends and keeps the own message in the private list with that user.
	 */
	public void sendPrivateMsg(String text, String rich, long userId) {
		RtSDKLive.getInstance().chatWithPersion(text, rich, userId);
		UserInfo self = RtSDKLive.getInstance().getSelfUserInfo();
		UserInfo toUser = RtSDKLive.getInstance().getRtSDK().getUserById(userId);
		if (self == null) {
			return;
		}
		PrivateMessage msg = new PrivateMessage();
		msg.setSendUserId(self.getId());
		msg.setSendUserName(self.getName());
		msg.setReceiveUserId(userId);
		msg.setReceiveName(toUser == null ? "" : toUser.getName());
		msg.setText(text);
		msg.setRich(rich);
		msg.setTime(System.currentTimeMillis());
		MsgQueue.getIns().addMsg(msg);
	}

	/********************** 接收 *****************************/

	/**
	 * 公聊消息, from the room or one's own sent through the input bar.
	 */
	@Override
	public void onChatWithPublic(UserInfo user, String content, String richText) {
		LogUtils.i(TAG, "onChatWithPublic user : " + user + "  msg : " + content);
		if (user == null) {
			return;
		}
		PublicMessage msg = new PublicMessage();
		msg.setSendUserId(user.getId());
		msg.setSendUserName(user.getName());
		msg.setText(content);
		msg.setRich(richText);
		msg.setTime(System.currentTimeMillis());
		MsgQueue.getIns().addMsg(msg);
		UserInfo self = RtSDKLive.getInstance().getSelfUserInfo();
		if (self == null || self.getId() != user.getId()) {
			isShowPublic = true;
			RtSDKLive.getInstance().sendEventBusMessage(EventBusType.ChatModeType.TYPE_CHAT_ON_PUBLIC, richText, null);
		}
	}

	/**
	 * 私聊消息 from another participant: stored, marked unread, tipped in the input bar.
	 */
	@Override
	public void onChatWithPersion(UserInfo user, String content, String richText) {
		LogUtils.i(TAG, "onChatWithPersion user : " + user + "  msg : " + content);
		if (user == null) {
			return;
		}
		UserInfo self = RtSDKLive.getInstance().getSelfUserInfo();
		PrivateMessage msg = new PrivateMessage();
		msg.setSendUserId(user.getId());
		msg.setSendUserName(user.getName());
		if (self != null) {
			msg.setReceiveUserId(self.getId());
			msg.setReceiveName(self.getName());
		}
		msg.setText(content);
		msg.setRich(richText);
		msg.setTime(System.currentTimeMillis());
		MsgQueue.getIns().addMsg(msg);
		updateUserMap(user.getId(), false);
		if (onMsgBottomListener != null) {
			onMsgBottomListener.onPrivateMsg(user);
		}
		RtSDKLive.getInstance().sendEventBusMessage(EventBusType.ChatModeType.TYPE_CHAT_ON_PRIVATE, richText, null);
	}

	@Override
	public void onChatJoinConfirm(boolean ret) {
		LogUtils.i(TAG, "onChatJoinConfirm : " + ret);
	}

	@Override
	public void onChatEnable(boolean enable) {
		LogUtils.i(TAG, "onChatEnable : " + enable);
	}

	@Override
	public void onChatCensor(long id, String content) {
	}

	@Override
	public void onChatMessage(ChatMsg msg) {
	}

	/********************** 系统消息 *****************************/

	@Override
	public void onSysMsg(String msg) {
		LogUtils.i(TAG, "onSysMsg : " + msg);
	}

	@Override
	public void onBraodcastMsg(String msg) {
		LogUtils.i(TAG, "onBraodcastMsg : " + msg);
	}

	/**
	 * 聊天模式: 0 forbids public chat, 1 allows it; the input bar follows.
	 */
	@Override
	public void onChatMode(int type, String msg) {
		chatMode = type;
		if (onMsgBottomListener != null) {
			onMsgBottomListener.onChatMode(type);
		}
	}
}
