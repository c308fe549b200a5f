/*
 * Public chat list holder fed by MsgQueue. MsgQueue's list callbacks are wrapped into Messages
 * coded 10000, 10002 or 10003 with a LATEST flag and dispatched through sendMessage to the base
 * onMessage. Refresh and load-more ask MsgQueue for data on a ThreadPool thread. querySelfMsg
 * turns a self-only view on or off; while it is on, self's latest messages are fetched and the
 * self-message callbacks go to mSelfLvHolder with codes 10004 to 10006. The input bar's public
 * sends are forwarded to chatImpl.
 */
package com.cylatra.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.chat.AbsChatMessage;
import com.cylatra.entity.chat.PublicMessage;
import com.cylatra.holder.InputBottomHolder;
import com.cylatra.holder.bottom.QcInputBottomHolder;
import com.cylatra.holder.chat.impl.MsgQueue;
import com.cylatra.holder.chat.impl.PublicChatAnotherAdapter;
import com.jaldavex.R;

import java.util.List;

public class PublicChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener,
		InputBottomHolder.OnPublicChatBottomListener {

	private RelativeLayout lyPublicChat;
	private PublicChatSelfHolder mSelfLvHolder;
	private QcInputBottomHolder mInputBottomHolder;

	/**
	 * Registering makes the bar deliver public sends and self-only queries to this holder.
	 */
	public void setQcInputBottomHolder(QcInputBottomHolder inputBottomHolder) {
		this.mInputBottomHolder = inputBottomHolder;
		if (this.mInputBottomHolder != null) {
			this.mInputBottomHolder.setOnPublicChatBottomListener(this);
		}
	}

	public PublicChatHolder(View view, Object data) {
		super(view, data);
		MsgQueue.getIns().setOnPublicChatHolderListener(this);
	}

	@Override
	protected void initData(Object data) {

	}

	@Override
	protected void initComp(Object data) {
		// show dereferences lyPublicChat, so initComp must run before show.
		lyPublicChat = (RelativeLayout) findViewById(R.id.public_chat_ly);
		super.initComp(data);

		adapter = new PublicChatAnotherAdapter();
		lvChat.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PublicMessage publicMessage = (PublicMessage) adapter.getItem(position - 1);

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Log.i("Test", "width : " + parent.getWidth() + "  height : " + parent.getHeight() + " location[0] : "
				+ location[0] + "  location[1] : " + location[1] + "  left:" + parent.getLeft() + "  view left:"
				+ view.getLeft() + "  parent.getScaleX() : " + parent.getScaleX());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns false, so the long press is reported as not handled.
		initPopupView((PublicMessage) adapter.getItem(position - 1), view);
		return false;
	}

	@Override
	public boolean isLvBottom() {
		return getLvBottom();
	}

	@Override
	public void refreshMsg(List<AbsChatMessage> msgList, boolean latest) {
		refreshMsg(10000, msgList, latest);
	}

	@Override
	public void onPullMsg(List<AbsChatMessage> msgList, boolean latest) {
		refreshMsg(10002, msgList, latest);
	}

	@Override
	public void onLoadMsg(List<AbsChatMessage> msgList, boolean latest) {
		refreshMsg(10003, msgList, latest);
	}

	/**
	 * Unlike the private holder, no OWNERID is added here; the base onMessage reads only LATEST.
	 */
	private void refreshMsg(int what, List<AbsChatMessage> msgList, boolean latest) {
		Message msg = new Message();
		msg.obj = msgList;
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putBoolean("LATEST", latest);
		msg.setData(bundle);
		sendMessage(msg);
	}

	@Override
	public void querySelfMsg(boolean query) {
		if (mSelfLvHolder != null) {
			mSelfLvHolder.show(query);
		}

		// On: self's latest messages are fetched off the calling thread, and only when self info
		// exists.
		if (query) {
			final UserInfo self = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
			if (self != null) {
				ThreadPool.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						MsgQueue.getIns().getSelfLatestMsg(self.getId());
					}
				});
			}

		} else {
			// Off: the main list is requested before the self list is reset.
			MsgQueue.getIns().getMsgList();
			MsgQueue.getIns().resetSelfList();
		}
	}

	@Override
	public void sendPublicMsg(String inputContent, String richText) {
		if (chatImpl != null){
			chatImpl.sendPublicMsg(inputContent, richText);
		}
		
	}

	@Override
	public void refreshSelfMsg(final List<AbsChatMessage> msgList, boolean latest) {
		// msgList must be non-null; an empty list makes the input bar show the only-me notice.
		post(new Runnable() {

			@Override
			public void run() {
				if (msgList.size() <= 0 && mInputBottomHolder != null) {
					mInputBottomHolder.onlyMeMsg(getString(R.string.chat_only_me));
				}
			}
		});
		if (mSelfLvHolder != null) {
			// 10004, 10005 and 10006 mark self-message refresh, pull and load-more, matching the
			// cases in the base onMessage.
			mSelfLvHolder.refreshMsg(10004, msgList, latest);
		}
	}

	@Override
	public void onPullSelfMsg(List<AbsChatMessage> msgList, boolean latest) {
		if (mSelfLvHolder != null) {
			mSelfLvHolder.refreshMsg(10005, msgList, latest);
		}
	}

	@Override
	public void onLoadSelfMsg(List<AbsChatMessage> msgList, boolean latest) {
		if (mSelfLvHolder != null) {
			mSelfLvHolder.refreshMsg(10006, msgList, latest);
		}
	}

	@Override
	public void show(boolean show) {
		lyPublicChat.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isSelfLvBottom() {
		// False whenever there is no self holder.
		return mSelfLvHolder != null && mSelfLvHolder.getLvBottom();
	}

	@Override
	protected void refresh() {
		ThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Runs off the calling thread; the updated list comes back through the MsgQueue
				// callbacks.
				MsgQueue.getIns().onMessageFresh();
			}
		});
	}

	@Override
	protected void loadMore() {
		ThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Also runs off the calling thread, like refresh.
				MsgQueue.getIns().onMessageLoadMore();
			}
		});
	}

	private void initPopupView(PublicMessage publicMessage, View view) {
	}

	
}
