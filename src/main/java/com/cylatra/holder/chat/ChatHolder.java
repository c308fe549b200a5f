/*
 * Abstract base for chat list holders that turns numbered chat events into list updates. onMessage
 * casts the event payload to a list of chat messages and feeds it to the adapter a subclass
 * installs. It then updates the pull/load list UI from the LATEST flag in the bundle, and pull and
 * load-more events also clear the refreshing state. onChatItemClick maps a tapped row to the other
 * party of that message, using the SDK's own user info to tell sent messages from received ones.
 */
package com.cylatra.holder.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.cylatra.adapter.AbstractAdapter;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.chat.AbsChatMessage;
import com.cylatra.entity.chat.PrivateMessage;
import com.cylatra.entity.chat.PublicMessage;
import com.cylatra.holder.LvHolder;
import com.cylatra.holder.chat.impl.ChatImpl;
import com.cylatra.view.xlistview.XListView;

import java.util.List;

public abstract class ChatHolder extends LvHolder implements XListView.IXListViewListener, AbsListView.OnScrollListener {

	protected String TAG = getClass().getSimpleName();

	protected ChatImpl chatImpl;

	public ChatHolder(View view, Object data) {
		super(view, data);
		// data must be a ChatImpl or null, or this cast throws ClassCastException.
		chatImpl = (ChatImpl) data;
	}

	/**
	 * Stays null until a subclass assigns it, and notifyData does nothing while it is null.
	 */
	protected AbstractAdapter adapter;

	protected void notifyData(List<AbsChatMessage> datas) {
		if (adapter != null) {
			adapter.notifyData(datas);
			post(new Runnable() {

				@Override
				public void run() {
					boolean bLvBottom = getLvBottom();
				}
			});
		}
	}

	// 100xx: public chat events, 300xx: private chat events
	@SuppressWarnings("unchecked")
	@Override
	public void onMessage(int event, Object data, Bundle arg) {
		super.onMessage(event, data, arg);
		switch (event) {
		case 10004: {
			// arg must be non-null; a missing LATEST key reads as false.
			boolean bLatest = arg.getBoolean("LATEST");
			notifyData((List<AbsChatMessage>) data);
			updateXListViewUi(bLatest);
			break;
		}
		// 10000 and 30000 are the codes the public and private holders send for a plain list
		// refresh.
		case 10000:
		case 30000: {
			boolean bLatest = arg.getBoolean("LATEST");
			notifyData((List<AbsChatMessage>) data);
			updateXListViewUi(bLatest);
			break;
		}
		// Pull results: the list UI is updated before the data here, then the list is reloaded and
		// bRefreshing is cleared.
		case 10002:
		case 10005:
		case 30002: {
			boolean bLatest = arg.getBoolean("LATEST");
			updateXListViewUi(bLatest);
			notifyData((List<AbsChatMessage>) data);
			onLvReLoad();
			bRefreshing = false;
			break;
		}
		case 10003:
		case 10006:
		case 30003: {
			// Load-more results: loading is stopped on the list before the data is applied.
			lvChat.stopLoadMore();
			notifyData((List<AbsChatMessage>) data);
			boolean bLatest = arg.getBoolean("LATEST");
			updateXListViewUi(bLatest);
			bRefreshing = false;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Returns null when the adapter or chatImpl is missing, when no other party can be found, or
	 * for a message of any other type.
	 */
	protected UserInfo onChatItemClick(int position, long id) {
		if (adapter == null || chatImpl == null) {
			return null;
		}
		UserInfo toUser = null;
		// The tapped position is one ahead of the adapter index, so position 1 reads adapter item
		// 0.
		AbsChatMessage abschatmessage = ((AbsChatMessage) adapter.getItem(position - 1));
		// For a private message the other party is the receiver when self sent it, and the sender
		// when self received it; if self is neither, toUser stays null.
		if (abschatmessage instanceof PrivateMessage) {
			UserInfo selfInfo = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
			if (selfInfo != null) {
				if (abschatmessage.getSendUserId() == selfInfo.getId()) { // 自己
					toUser = new UserInfo();
					toUser.setId(abschatmessage.getReceiveUserId());
					toUser.setName(((PrivateMessage) abschatmessage).getReceiveName());
				} else if (abschatmessage.getReceiveUserId() == selfInfo.getId()) { // 别人发的
					toUser = new UserInfo();
					toUser.setId(abschatmessage.getSendUserId());
					toUser.setName(abschatmessage.getSendUserName());
				}
			} else {
				GenseeLog.e(TAG, "onChatItemClick self is null abschatmessage = " + abschatmessage);
			}
		} else if (abschatmessage instanceof PublicMessage) {
			UserInfo selfInfo = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
			if (selfInfo != null) {
				// Only public messages from someone else give a target; self's own public messages
				// leave toUser null.
				if (abschatmessage.getSendUserId() != selfInfo.getId()) { // 别人发的
					toUser = new UserInfo();
					toUser.setId(abschatmessage.getSendUserId());
					toUser.setName(abschatmessage.getSendUserName());
				}
			} else {
				GenseeLog.e(TAG, "onChatItemClick self is null abschatmessage = " + abschatmessage);
			}
		}

		if (toUser == null) {
			GenseeLog.e(TAG, "onChatItemClick to user is null abschatmessage = " + abschatmessage);
			return null;
		}
		return toUser;
	}

}
