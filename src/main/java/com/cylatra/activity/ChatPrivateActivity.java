/*
 * Shows a private chat with one user whose id arrives in the "infoId" intent extra. On creation it
 * puts a new PrivateMessage into the shared ChatImpl singleton, looks the user up in ChatImpl's
 * user list, and wires ChatImpl as the SDK chat callback together with the input bar and chat
 * holders. The back button and the hardware back key both go through goBack, which reports the
 * user to ChatImpl before the page closes.
 */
package com.cylatra.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.gensee.routine.UserInfo;
import com.gensee.rtlib.ChatResource;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.chat.PrivateMessage;
import com.cylatra.holder.bottom.QcInputBottomHolder;
import com.cylatra.holder.chat.PrivateChatHolder;
import com.cylatra.holder.chat.impl.ChatImpl;
import com.jaldavex.R;

import java.util.List;

/**
 * 私聊显示页面
 */
public class ChatPrivateActivity extends BaseActivity implements View.OnClickListener {
	private View mView;
	private long infoId;
	private QcInputBottomHolder mQcInputBottomHolder;
	private ChatImpl chatImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(this, R.layout.private_live_layout, null);
		setContentView(mView);
		ChatImpl.getInstance().setChatObj(new PrivateMessage());
		mView.findViewById(R.id.btnback).setOnClickListener(this);
		ChatResource.initChatResource(getApplicationContext());
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A missing extra gives 0; when no listed user has this id, user stays null and no chat
		// target is set.
		infoId = getIntent().getLongExtra("infoId", 0L);

		List<UserInfo> users = ChatImpl.getInstance().getUsers();
		UserInfo user = null;
		// Linear scan over the shared list; the first user with a matching id wins.
		for (int i = 0; i < users.size(); i++) {
			if (infoId == users.get(i).getId()) {
				user = users.get(i);
				break;
			}
		}

		chatImpl = ChatImpl.getInstance();
		chatImpl.setOnSysMsgListener();
		mQcInputBottomHolder = new QcInputBottomHolder(findViewById(R.id.input_bottom_ly), null);
		chatImpl.setOnMsgBottomListener(mQcInputBottomHolder);
		// From here on the SDK delivers chat events to the ChatImpl singleton.
		RtSDKLive.getInstance().getRtSDK().setChatCallback(chatImpl);
		PrivateChatHolder privateChatHolder = new PrivateChatHolder(findViewById(R.id.private_chat_ly), chatImpl);
		privateChatHolder.setInputBottomHolder(mQcInputBottomHolder);

		/** 说 给谁 **/
		if (user != null) {
			privateChatHolder.setToUser(user);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnback) {
			goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the key, so the default back handling does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		// chatImpl is assigned in initData, which onCreate always runs, so it is set by the time
		// either back path gets here.
		chatImpl.updateUserMap(infoId, true);
		finish();
		mQcInputBottomHolder.hideKeyBoard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
