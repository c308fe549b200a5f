/*
 * Private chat panel for one target user, held in toUser. setToUser opens the panel, clears the
 * list, registers for user-leave events and asks MsgQueue on a ThreadPool thread for the latest
 * messages. MsgQueue answers through the listener methods, which wrap each list in a Message with
 * a 30000, 30002 or 30003 code plus LATEST and OWNERID. onMessage passes an event to the base
 * class only when OWNERID equals the target's id. close undoes the opening: the input bar goes
 * back to public, the panel is hidden, MsgQueue's to-user list is reset, the leave listener is
 * removed and toUser is cleared.
 */
package com.cylatra.holder.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;
import com.gensee.view.MyTextViewEx;
import com.cylatra.adapter.AbstractAdapter;
import com.cylatra.adapter.AbstractViewHolder;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.chat.AbsChatMessage;
import com.cylatra.entity.chat.PrivateMessage;
import com.cylatra.holder.InputBottomHolder;
import com.cylatra.holder.chat.impl.MsgQueue;
import com.cylatra.holder.chat.impl.PrivateChatAnotherAdapter;
import com.jaldavex.R;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatHolder extends ChatHolder implements InputBottomHolder.OnPrivateChatBottomListener,
		MsgQueue.OnPrivateChatHolderListener, RtSDKLive.OnUserLeaveListener {

	private LinearLayout lyToChat;
	private TextView tvTitle;
	private ImageView ivClose;

	private InputBottomHolder mInputBottomHolder;

	/**
	 * Registering this holder lets the input bar call sendPrivateMsg; a null argument is stored
	 * and nothing is registered.
	 */
	public void setInputBottomHolder(InputBottomHolder inputBottomHolder) {
		this.mInputBottomHolder = inputBottomHolder;
		if (this.mInputBottomHolder != null) {
			this.mInputBottomHolder.setOnPrivateChatBottomListener(this);
		}
	}

	public PrivateChatHolder(View view, Object data) {
		super(view, data);
		// MsgQueue reaches this holder through refreshMsg, onPullMsg and onLoadMsg below.
		MsgQueue.getIns().setOnPrivateChatHolderListener(this);
	}

	@Override
	public void onMessage(int event, Object data, Bundle arg) {
		// Drops events for any other conversation, and every event while no target is set.
		// Example: target id 42 with OWNERID 42 passes, while OWNERID 7 is dropped; a missing key
		// reads as 0, so it only matches a target with id 0. arg must be non-null.
		long ownId = arg.getLong("OWNERID");
		if (null != toUser && ownId != -1 && toUser.getId() == ownId) {
			super.onMessage(event, data, arg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.private_chat_close:
			close();
			break;
		default:
			break;
		}
	}

	private void close() {
		if (mInputBottomHolder != null) {
			// Switches the input bar back to the public tab and, when chatImpl exists, reapplies
			// its current chat mode.
			mInputBottomHolder.setCurSelectIndex(InputBottomHolder.SELECT_PUBLIC_INDEX);
			if (chatImpl != null){
				mInputBottomHolder.onChatMode(chatImpl.getChatMode());
			}
		}
		
		if (lyToChat != null) {
			lyToChat.setVisibility(View.GONE);
		}
		MsgQueue.getIns().resetToUserList();
		RtSDKLive.getInstance().setOnUserLeaveListener(null);
		// With toUser null, onMessage drops every event and sendPrivateMsg does nothing until
		// setToUser runs again.
		toUser = null;
		if (mInputBottomHolder != null) {
			mInputBottomHolder.showChatEdt();
		}
	}

	@Override
	protected void initData(Object data) {

	}

	@Override
	protected void initComp(Object data) {
		super.initComp(data);
		// This is the adapter the base notifyData feeds; it is built after the superclass setup.
		adapter = new PrivateChatAnotherAdapter();
		lvChat.setAdapter(adapter);

		tvTitle = (TextView) findViewById(R.id.private_chat_to_title_tv);
		ivClose = (ImageView) findViewById(R.id.private_chat_close);
		// Close icon clicks come back to onClick, which calls close.
		ivClose.setOnClickListener(this);

		lyToChat = (LinearLayout) findViewById(R.id.private_chat_ly);
	}

	/**
	 * Target of the open private chat, or null when none is open; it is also read from ThreadPool
	 * threads in setToUser, refresh and loadMore.
	 */
	private UserInfo toUser;

	public void setToUser(UserInfo userInfo) {
		// A null user leaves the current conversation untouched.
		if (userInfo == null) {
			return;
		}
		if (mInputBottomHolder != null) {
			mInputBottomHolder.setCurSelectIndex(InputBottomHolder.SELECT_PRIVATE_INDEX);
		}
		RtSDKLive.getInstance().setOnUserLeaveListener(this);
		this.toUser = userInfo;
		// initComp must already have run, since lyToChat is used here without a null check.
		lyToChat.setVisibility(View.VISIBLE);
		if (tvTitle != null && toUser != null) {
			// The title uses the name the SDK reports for this id, or the name carried by userInfo
			// when the SDK no longer knows the id.
			UserInfo roomUser = RtSDKLive.getInstance().getRtSDK().getUserById(toUser.getId());
			tvTitle.setText(roomUser != null ? roomUser.getName() : toUser.getName());
		}

		// 清界面
		notifyData(new ArrayList<AbsChatMessage>());
		// The empty list clears the previous conversation before its history arrives, and the list
		// is marked as being at the bottom.
		setLvBottom(true);

		// Fetched off the calling thread; the messages return through the MsgQueue listener
		// methods and sendMessage.
		ThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				UserInfo self = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
				// toUser is read again on the worker thread, so a close that ran in between means
				// nothing is fetched.
				if (self != null && toUser != null) {
					MsgQueue.getIns().getPrivateLatestMsg(self.getId(), toUser.getId());
				}
			}
		});

	}

	@Override
	public void sendPrivateMsg(String inputContent, String richText) {
		// Input is dropped when no target is set or chatImpl is null.
		if (chatImpl != null && toUser != null){
			chatImpl.sendPrivateMsg(inputContent, richText, toUser.getId());
		}
	}

	@Override
	public boolean isLvBottom() {
		return getLvBottom();
	}

	@Override
	public void refreshMsg(List<AbsChatMessage> msgList, boolean latest, long ownerId) {
		// Each listener method only picks the code the base onMessage switches on: 30000 for a
		// plain refresh, 30002 for pull, 30003 for load-more.
		refreshMsg(30000, msgList, latest,ownerId);
	}

	@Override
	public void onPullMsg(List<AbsChatMessage> msgList, boolean latest, long ownerId) {
		refreshMsg(30002, msgList, latest, ownerId);
	}

	@Override
	public void onLoadMsg(List<AbsChatMessage> msgList, boolean latest, long ownerId) {
		refreshMsg(30003, msgList, latest, ownerId);
	}

	/**
	 * onMessage reads OWNERID from this bundle to filter by conversation, and the base class reads
	 * LATEST.
	 */
	private void refreshMsg(int what, List<AbsChatMessage> msgList, boolean latest, long ownerId) {
		Message msg = new Message();
		msg.obj = msgList;
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putBoolean("LATEST", latest);
		bundle.putLong("OWNERID", ownerId);
		msg.setData(bundle);
		sendMessage(msg);
	}

	@Override
	public void refresh() {
		ThreadPool.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// A missing target or missing self info is passed to MsgQueue as -1.
				long toId = toUser == null?-1:toUser.getId();
				UserInfo selfInfo = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
				long selfId = selfInfo != null?selfInfo.getId():-1;
				MsgQueue.getIns().onPrivateMessageFresh(selfId,toId);
			}
		});
		
	}

	@Override
	public void loadMore() {
		ThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Same -1 convention as refresh.
				long toId = toUser == null?-1:toUser.getId();
				UserInfo selfInfo = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
				long selfId = selfInfo != null ?selfInfo.getId():-1;
				MsgQueue.getIns().onPrivateMessageLoadMore(selfId, toId);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public void onUserLeave(UserInfo user) {
		if (null != toUser && toUser.getId() ==  user.getId()) {
			post(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		
		}
	}
	
	/**
	 * Appends a fixed offline suffix to the name and switches the title to the offline color and
	 * pixel text size from resources; onlineTitle uses the formatted tip string with the normal
	 * resources.
	 */
	private void offlineTitle(){
		if (tvTitle != null && toUser != null) {
			String title = toUser.getName() + "[离线]";
			tvTitle.setText(title);
			tvTitle.setTextColor(getContext().getResources().getColor(R.color.private_chat_offline_title));
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.private_chat_title_offline_text));
		}
	}
	
	private void onlineTitle(){
		if (tvTitle != null && toUser != null) {
			String title = String.format(getString(R.string.chat_to_user_tip), toUser.getName());
			tvTitle.setText(title);
			tvTitle.setTextColor(getContext().getResources().getColor(R.color.private_chat_title));
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.private_chat_title_text));
		}
	}

	private class PrivateChatAdapter extends AbstractAdapter {

		@Override
		protected View createView(Context context) {
			// Rows are inflated from the private chat item layout with no parent.
			return LayoutInflater.from(PrivateChatHolder.this.getContext()).inflate(R.layout.private_chat_item_layout, null);
		}

		@Override
		protected AbstractViewHolder createViewHolder(View convertView) {
			return new PrivateChatViewHolder(convertView);
		}

		private class PrivateChatViewHolder extends AbstractViewHolder {

			private LinearLayout lyChatTo;
			private TextView tvChatToName;
			private TextView tvChatToTime;
			private MyTextViewEx tvChatToContent;

			private LinearLayout lyChatMe;
			private TextView tvChatMeName;
			private TextView tvChatMeTime;
			private MyTextViewEx tvChatMeContent;

			public PrivateChatViewHolder(View view) {
				super(view);
			}

			@Override
			public void initView(View converView) {
				lyChatTo = (LinearLayout) converView.findViewById(R.id.private_chat_to_lay);
				tvChatToName = (TextView) converView.findViewById(R.id.privat_chat_to_name_tv);
				tvChatToTime = (TextView) converView.findViewById(R.id.private_chat_to_time_tv);
				tvChatToContent = (MyTextViewEx) converView.findViewById(R.id.private_chat_to_content_tv);

				lyChatMe = (LinearLayout) converView.findViewById(R.id.private_chat_me_lay);
				tvChatMeName = (TextView) converView.findViewById(R.id.privat_chat_me_name_tv);
				tvChatMeTime = (TextView) converView.findViewById(R.id.private_chat_me_time_tv);
				tvChatMeContent = (MyTextViewEx) converView.findViewById(R.id.private_chat_me_content_tv);
			}

			@Override
			public void initValue(int position) {
				PrivateMessage message = (PrivateMessage) PrivateChatAdapter.this.getItem(position);
				// Example: getTime() 59,430,000 ms gives sec 59430, hour (16 + 8) % 24 = 0, minute
				// 1830 / 60 = 30 and second 30, so the row shows 00:30:30.
				long sec = message.getTime() / 1000;
				// hour of day in UTC+8
				long hour = (sec / 3600 % 24 + 8) % 24;
				String time = String.format("%02d", hour) + ":" + String.format("%02d", (sec % 3600) / 60) + ":"
						+ String.format("%02d", (sec % 3600) % 60);

				UserInfo self = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
				if (self != null) {
					// A message self sent uses the me layout with the localized me label, and any
					// other message uses the to layout with the sender's name. Without self info,
					// neither layout is changed.
					if (self.getId() == message.getSendUserId()) {
						lyChatMe.setVisibility(View.VISIBLE);
						lyChatTo.setVisibility(View.GONE);

						tvChatMeName.setText(R.string.chat_me);
						tvChatMeTime.setText(time);
						tvChatMeContent.setRichText(message.getRich());
					} else {
						lyChatMe.setVisibility(View.GONE);
						lyChatTo.setVisibility(View.VISIBLE);

						tvChatToName.setText(message.getSendUserName());
						tvChatToTime.setText(time);
						tvChatToContent.setRichText(message.getRich());
					}
				}

			}

		}
	}
}
