/*
 * Hosts the public chat pane. Its view wires the shared ChatImpl singleton to a bottom input
 * holder, to the RtSDKLive chat callback and to a PublicChatHolder that shows and refreshes the
 * messages. The fragment stays registered with EventBus from onCreate to onDestroy, so a
 * public-chat mode event can enable the input bar.
 */
package com.cylatra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.entity.chat.PublicMessage;
import com.cylatra.holder.bottom.QcInputBottomHolder;
import com.cylatra.holder.chat.PublicChatHolder;
import com.cylatra.holder.chat.impl.ChatImpl;
import com.jaldavex.R;

import de.greenrobot.event.EventBus;

public class ChatFragment extends Fragment implements View.OnClickListener{
	private static final String	TAG	= "ChatActivity";
	
	public static int totalUsers = 0;

	private ChatImpl chatImpl;
	// 公聊框
	private PublicChatHolder mChatHolder;
	private QcInputBottomHolder mQcInputBottomHolder;

	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout attributes on the root of live_layout are not
		// applied from the container.
		mView = inflater.inflate(R.layout.live_layout, null);
		ChatImpl.getInstance().setChatObj(new PublicMessage());
		Log.i(TAG, "setContentView...");
		initView(savedInstanceState);
		
		return mView;
	}

	private void initView(Bundle savedInstanceState) {
		chatImpl = ChatImpl.getInstance();
		// chatImpl is set here and used later by onResume, which the lifecycle calls only after
		// onCreateView has run.
		chatImpl.setOnSysMsgListener();
		
		mQcInputBottomHolder = new QcInputBottomHolder(mView.findViewById(R.id.input_bottom_ly),null);
		chatImpl.setOnMsgBottomListener(mQcInputBottomHolder);
		View parent = mView.findViewById(R.id.relRoot);
		// Hands RtSDKLive the same ChatImpl that the input and chat holders use, as its chat
		// callback.
		RtSDKLive.getInstance().setChatCallBack(chatImpl);
		/**
		 * 聊天布局 
		 */
		mChatHolder = new PublicChatHolder(parent,chatImpl);  
		mChatHolder.setQcInputBottomHolder(mQcInputBottomHolder);
		mChatHolder.show(true);
		mChatHolder.onRefresh();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A private chat screen on top took the shared ChatImpl; it is handed back to this page.
		ChatImpl.getInstance().setChatObj(new PublicMessage());
		chatImpl.setOnMsgBottomListener(mQcInputBottomHolder);
	}

	@Override
	public void onClick(View v) {
	}
	
	public void onEventMainThread(EventBusObject msg) {
		switch (msg.getType()) {
		case EventBusType.OnChatMode.TYPE_ROOM_CHAT_PUBLIC:
			// Other event types are ignored; the input holder receives TYPE_ENABLE_PUBLIC_CHAT as
			// the message code.
			mQcInputBottomHolder.sendEmptyMessage(TYPE_ENABLE_PUBLIC_CHAT);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void goBack(){
		sendMsgReaded();
		mQcInputBottomHolder.hideKeyBoard();
	}
	
	/**
	 * Clears the public-show flag on the shared ChatImpl and posts the temp-read event; goBack
	 * calls this before hiding the keyboard.
	 */
	private void sendMsgReaded(){
		chatImpl.setShowPublic(false);
		RtSDKLive.getInstance().sendEventBusMessage(EventBusType.ChatModeType.TYPE_CHAT_ON_PUBLIC_TEMP_READED, null, null);
	}
	
	public static final int TYPE_ENABLE_PUBLIC_CHAT = 393232;
}
