/*
 * Shows private chat messages in a list, placing each one in either a sender bubble or a receiver
 * bubble of a shared item layout. createView inflates the item and keeps its context, and
 * createViewHolder wraps the item in a holder whose initView looks up both bubbles. initValue
 * compares the message's sender id with the current user's id from the live SDK and hands the
 * chosen side, name and rich text to showItem. The context saved in createView is read during
 * initValue, so createView must run before any item is bound.
 */
package com.cylatra.holder.chat.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.routine.UserInfo;
import com.gensee.view.MyTextViewEx;
import com.cylatra.adapter.AbstractAdapter;
import com.cylatra.adapter.AbstractViewHolder;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.chat.AbsChatMessage;
import com.cylatra.entity.chat.PrivateMessage;
import com.jaldavex.R;

public class PrivateChatAnotherAdapter extends AbstractAdapter {

	/**
	 * 上下文
	 */
	private Context mContext;

	public PrivateChatAnotherAdapter() {
	}

	@Override
	protected View createView(Context context) {
		mContext = context;
		return LayoutInflater.from(context).inflate(R.layout.public_chat_view_item, null);
	}

	@Override
	protected AbstractViewHolder createViewHolder(View view) {
		return new PrivateChatAnotherViewHolder(view);
	}
   
	/**
	 * 私聊 holder
	 */
	private class PrivateChatAnotherViewHolder extends AbstractViewHolder {

		/**
		 * 接收者
		 */
		private RelativeLayout mReceiver;
		/**
		 * 发送者
		 */
		private RelativeLayout mSender;
		/***
		 * 接收者姓名
		 */
		private TextView mReceiveName;
		/**
		 * 信息
		 */
		private MyTextViewEx mReceiveMsg;
		/**
		 * 发送者姓名
		 */
		private TextView mSenderName;
		/**
		 * 信息
		 */
		private MyTextViewEx mSenderMsg;

		/**
		 * 构造方法
		 * 
		 * @param view
		 */
		public PrivateChatAnotherViewHolder(View view) {
			super(view);
		}

		/**
		 * 
		 * 初始化视图
		 */
		@Override
		public void initView(View view) {
			mReceiver = (RelativeLayout) view.findViewById(R.id.msg_receiver);
			mSender = (RelativeLayout) view.findViewById(R.id.msg_sender);

			mReceiveName = (TextView) view.findViewById(R.id.receive_name);
			mReceiveMsg = (MyTextViewEx) view.findViewById(R.id.receive_msg);
			mSenderName = (TextView) view.findViewById(R.id.sender_name);
			mSenderMsg = (MyTextViewEx) view.findViewById(R.id.sender_msg);
		}

		/**
		 * 
		 * 初始化值
		 * 
		 * @param index
		 */
		@Override
		public void initValue( int index) {
				// Items that are not PrivateMessage fall through every branch and leave the views
				// as they were.
				AbsChatMessage message = (AbsChatMessage) getItem(index);
				UserInfo selfUserInfo = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
				if (message instanceof PrivateMessage) {
					boolean isMyMsg = false;
					// With no self user info, every message counts as another user's and goes to
					// the receiver bubble.
					if (selfUserInfo != null) {
						if (message.getSendUserId() == selfUserInfo.getId()) {
							isMyMsg = true;
						}
					}
					// For example, sender id 5 and self id 5 give isMyMsg true, so showItem gets
					// false and fills the sender bubble with the localized self label.
					if (isMyMsg) {
						String nickName = mContext.getResources().getString(
								R.string.chat_show_text_my_self);
						showItem(!isMyMsg, nickName, message.getRich());
					} else {
						showItem(!isMyMsg, message.getSendUserName(),
								message.getRich());
					}
				}
		}

		/**
		 * 显示
		 * 
		 * @param receiver
		 *            接收者
		 * @param name
		 *            姓名
		 * @param msg
		 *            消息
		 */
		private void showItem(boolean receiver, String name, String msg) {
			// Both layouts are set on each call, so exactly one bubble is visible whatever an
			// earlier bind left.
			if (receiver) {
				mReceiver.setVisibility(View.VISIBLE);
				mSender.setVisibility(View.GONE);
				mReceiveName.setText(name);
				mReceiveMsg.setRichText(msg);
			} else {
				mSender.setVisibility(View.VISIBLE);
				mReceiver.setVisibility(View.GONE);

				mSenderName.setText(name);
				mSenderMsg.setRichText(msg);
			}
		}
	}

}
