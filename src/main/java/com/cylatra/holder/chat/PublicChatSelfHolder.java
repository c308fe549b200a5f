/*
 * Chat list that shows only one's own public messages. refreshMsg packs a message list and a
 * latest flag into a handler message. refresh and loadMore hand the reload, or the next page, to
 * MsgQueue on a pool thread instead of the main thread.
 */
package com.cylatra.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.gensee.utils.ThreadPool;
import com.cylatra.entity.chat.AbsChatMessage;
import com.cylatra.holder.chat.impl.MsgQueue;
import com.cylatra.holder.chat.impl.PublicChatAnotherAdapter;

import java.util.List;

/**
 * 只看自己: the list of one's own public messages, fed by PublicChatHolder with events 10004 to
 * 10006.
 */
public class PublicChatSelfHolder extends ChatHolder {

	public PublicChatSelfHolder(View view, Object data) {
		super(view, data);
	}

	@Override
	protected void initData(Object data) {

	}

	@Override
	protected void initComp(Object data) {
		// The base initComp runs first, because lvChat, used just below, is not assigned in this
		// class.
		super.initComp(data);
		adapter = new PublicChatAnotherAdapter();
		lvChat.setAdapter(adapter);
	}

	/**
	 * onMessage reads LATEST back from this bundle.
	 */
	public void refreshMsg(int what, List<AbsChatMessage> msgList, boolean latest) {
		// This may be called from any thread, since BaseHolder delivers the message to onMessage
		// on the main looper.
		Message msg = new Message();
		msg.obj = msgList;
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putBoolean("LATEST", latest);
		msg.setData(bundle);
		sendMessage(msg);
	}

	@Override
	protected void refresh() {
		ThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				MsgQueue.getIns().onSelfMessageFresh();
			}
		});
	}

	@Override
	protected void loadMore() {
		ThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				MsgQueue.getIns().onSelfMessageLoadMore();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
