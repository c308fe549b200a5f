package com.cylatra.holder.chat.impl;

import com.gensee.routine.UserInfo;
import com.cylatra.base.RtSDKLive;
import com.cylatra.db.ChatDataBaseManager;
import com.cylatra.entity.chat.AbsChatMessage;
import com.cylatra.entity.chat.PrivateMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息队列: every message goes to the chat store; the public list, the self-only list and the
 * private list with one user each show a window of it. A pull adds the PAGE_SIZE messages before
 * the window, a load-more the PAGE_SIZE after it. A new message joins a window that reaches the
 * newest one while its list is scrolled to the bottom; otherwise the window stops short of the
 * newest ("latest" false) and the list offers load-more.
 */
public class MsgQueue {

	public static final int PAGE_SIZE = 20;

	private static final int KIND_PUBLIC = 0;
	private static final int KIND_SELF = 1;
	private static final int KIND_PRIVATE = 2;

	private static MsgQueue ins;

	public interface OnPublicChatHolderListener {
		boolean isLvBottom();

		boolean isSelfLvBottom();

		void refreshMsg(List<AbsChatMessage> msgList, boolean latest);

		void onPullMsg(List<AbsChatMessage> msgList, boolean latest);

		void onLoadMsg(List<AbsChatMessage> msgList, boolean latest);

		void refreshSelfMsg(List<AbsChatMessage> msgList, boolean latest);

		void onPullSelfMsg(List<AbsChatMessage> msgList, boolean latest);

		void onLoadSelfMsg(List<AbsChatMessage> msgList, boolean latest);
	}

	public interface OnPrivateChatHolderListener {
		boolean isLvBottom();

		void refreshMsg(List<AbsChatMessage> msgList, boolean latest, long ownerId);

		void onPullMsg(List<AbsChatMessage> msgList, boolean latest, long ownerId);

		void onLoadMsg(List<AbsChatMessage> msgList, boolean latest, long ownerId);
	}

	/**
	 * The messages a list shows, and whether they reach the newest stored one.
	 */
	private static class MsgWindow {
		List<AbsChatMessage> msgs = new ArrayList<AbsChatMessage>();
		boolean latest = true;

		void reset() {
			msgs = new ArrayList<AbsChatMessage>();
			latest = true;
		}

		List<AbsChatMessage> copy() {
			return new ArrayList<AbsChatMessage>(msgs);
		}
	}

	private OnPublicChatHolderListener onPublicChatHolderListener;
	private OnPrivateChatHolderListener onPrivateChatHolderListener;

	private MsgWindow publicWindow = new MsgWindow();
	private MsgWindow selfWindow = new MsgWindow();
	private MsgWindow privateWindow = new MsgWindow();
	/**
	 * -1 while no self-only list is shown.
	 */
	private long selfId = -1;
	/**
	 * The two ends of the private list shown, -1 while none is.
	 */
	private long privateSelfId = -1;
	private long privateToId = -1;

	private MsgQueue() {
	}

	public static MsgQueue getIns() {
		if (ins == null) {
			synchronized (MsgQueue.class) {
				if (ins == null)
					ins = new MsgQueue();
			}
		}
		return ins;
	}

	/**
	 * A new public list starts from the newest page on its first pull.
	 */
	public synchronized void setOnPublicChatHolderListener(OnPublicChatHolderListener listener) {
		this.onPublicChatHolderListener = listener;
		publicWindow.reset();
		resetSelfList();
	}

	public synchronized void setOnPrivateChatHolderListener(OnPrivateChatHolderListener listener) {
		this.onPrivateChatHolderListener = listener;
		resetToUserList();
	}

	/**
	 * 新消息: stored, then shown in the lists it belongs to.
	 */
	public synchronized void addMsg(AbsChatMessage msg) {
		ChatDataBaseManager.getInstance().insertMsg(msg);
		if (msg instanceof PrivateMessage) {
			boolean withToUser = privateToId != -1
					&& ((msg.getSendUserId() == privateSelfId && msg.getReceiveUserId() == privateToId)
							|| (msg.getSendUserId() == privateToId && msg.getReceiveUserId() == privateSelfId));
			if (withToUser && onPrivateChatHolderListener != null) {
				boolean fromSelf = msg.getSendUserId() == privateSelfId;
				if (addToWindow(privateWindow, KIND_PRIVATE, msg, fromSelf, onPrivateChatHolderListener.isLvBottom())) {
					onPrivateChatHolderListener.refreshMsg(privateWindow.copy(), privateWindow.latest, privateToId);
				}
			}
			return;
		}
		if (onPublicChatHolderListener != null) {
			UserInfo self = RtSDKLive.getInstance().getSelfUserInfo();
			boolean fromSelf = self != null && msg.getSendUserId() == self.getId();
			if (addToWindow(publicWindow, KIND_PUBLIC, msg, fromSelf, onPublicChatHolderListener.isLvBottom())) {
				onPublicChatHolderListener.refreshMsg(publicWindow.copy(), publicWindow.latest);
			}
			if (selfId != -1 && msg.getSendUserId() == selfId
					&& addToWindow(selfWindow, KIND_SELF, msg, true, onPublicChatHolderListener.isSelfLvBottom())) {
				onPublicChatHolderListener.refreshSelfMsg(selfWindow.copy(), selfWindow.latest);
			}
		}
	}

	/**
	 * At the bottom of a window that reaches the newest message, the message is added. One's own
	 * message brings the newest page back; anything else leaves the window short of the newest.
	 * 
	 * @return whether the list is to be redrawn
	 */
	private boolean addToWindow(MsgWindow window, int kind, AbsChatMessage msg, boolean fromSelf, boolean bottom) {
		if (window.latest && bottom) {
			window.msgs.add(msg);
		} else if (fromSelf) {
			window.msgs = query(kind, Long.MAX_VALUE, true, PAGE_SIZE);
			window.latest = true;
		} else {
			boolean wasLatest = window.latest;
			window.latest = false;
			return wasLatest;
		}
		return true;
	}

	/********************** 公聊 *****************************/

	/**
	 * The newest page of the public chat.
	 */
	public synchronized void getMsgList() {
		latest(publicWindow, KIND_PUBLIC);
		if (onPublicChatHolderListener != null) {
			onPublicChatHolderListener.refreshMsg(publicWindow.copy(), publicWindow.latest);
		}
	}

	/**
	 * 下拉: older public messages.
	 */
	public synchronized void onMessageFresh() {
		pull(publicWindow, KIND_PUBLIC);
		if (onPublicChatHolderListener != null) {
			onPublicChatHolderListener.onPullMsg(publicWindow.copy(), publicWindow.latest);
		}
	}

	/**
	 * 上拉: newer public messages.
	 */
	public synchronized void onMessageLoadMore() {
		loadMore(publicWindow, KIND_PUBLIC);
		if (onPublicChatHolderListener != null) {
			onPublicChatHolderListener.onLoadMsg(publicWindow.copy(), publicWindow.latest);
		}
	}

	/********************** 只看自己 *****************************/

	public synchronized void getSelfLatestMsg(long selfId) {
		this.selfId = selfId;
		latest(selfWindow, KIND_SELF);
		if (onPublicChatHolderListener != null) {
			onPublicChatHolderListener.refreshSelfMsg(selfWindow.copy(), selfWindow.latest);
		}
	}

	public synchronized void onSelfMessageFresh() {
		pull(selfWindow, KIND_SELF);
		if (onPublicChatHolderListener != null) {
			onPublicChatHolderListener.onPullSelfMsg(selfWindow.copy(), selfWindow.latest);
		}
	}

	public synchronized void onSelfMessageLoadMore() {
		loadMore(selfWindow, KIND_SELF);
		if (onPublicChatHolderListener != null) {
			onPublicChatHolderListener.onLoadSelfMsg(selfWindow.copy(), selfWindow.latest);
		}
	}

	public synchronized void resetSelfList() {
		selfId = -1;
		selfWindow.reset();
	}

	/********************** 私聊 *****************************/

	public synchronized void getPrivateLatestMsg(long selfId, long toId) {
		privateSelfId = selfId;
		privateToId = toId;
		latest(privateWindow, KIND_PRIVATE);
		if (onPrivateChatHolderListener != null) {
			onPrivateChatHolderListener.refreshMsg(privateWindow.copy(), privateWindow.latest, toId);
		}
	}

	/**
	 * Ids that are not the pair shown (-1 for none) give nothing.
	 */
	public synchronized void onPrivateMessageFresh(long selfId, long toId) {
		if (selfId != privateSelfId || toId != privateToId) {
			return;
		}
		pull(privateWindow, KIND_PRIVATE);
		if (onPrivateChatHolderListener != null) {
			onPrivateChatHolderListener.onPullMsg(privateWindow.copy(), privateWindow.latest, toId);
		}
	}

	public synchronized void onPrivateMessageLoadMore(long selfId, long toId) {
		if (selfId != privateSelfId || toId != privateToId) {
			return;
		}
		loadMore(privateWindow, KIND_PRIVATE);
		if (onPrivateChatHolderListener != null) {
			onPrivateChatHolderListener.onLoadMsg(privateWindow.copy(), privateWindow.latest, toId);
		}
	}

	public synchronized void resetToUserList() {
		privateSelfId = -1;
		privateToId = -1;
		privateWindow.reset();
	}

	/********************** 分页 *****************************/

	private void latest(MsgWindow window, int kind) {
		window.msgs = query(kind, Long.MAX_VALUE, true, PAGE_SIZE);
		window.latest = true;
	}

	/**
	 * An empty window takes the newest page.
	 */
	private void pull(MsgWindow window, int kind) {
		if (window.msgs.isEmpty()) {
			latest(window, kind);
			return;
		}
		window.msgs.addAll(0, query(kind, window.msgs.get(0).getId(), true, PAGE_SIZE));
	}

	/**
	 * One more than a page is asked for, to know whether the page reaches the newest message.
	 */
	private void loadMore(MsgWindow window, int kind) {
		long lastId = window.msgs.isEmpty() ? 0 : window.msgs.get(window.msgs.size() - 1).getId();
		List<AbsChatMessage> newer = query(kind, lastId, false, PAGE_SIZE + 1);
		window.latest = newer.size() <= PAGE_SIZE;
		if (!window.latest) {
			newer = newer.subList(0, PAGE_SIZE);
		}
		window.msgs.addAll(newer);
	}

	private List<AbsChatMessage> query(int kind, long anchorId, boolean older, int limit) {
		ChatDataBaseManager db = ChatDataBaseManager.getInstance();
		switch (kind) {
		case KIND_SELF:
			return db.querySelfMsgs(selfId, anchorId, older, limit);
		case KIND_PRIVATE:
			return db.queryPrivateMsgs(privateSelfId, privateToId, anchorId, older, limit);
		default:
			return db.queryPublicMsgs(anchorId, older, limit);
		}
	}
}
