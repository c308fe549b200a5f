/*
 * Drives the bottom input bar shared by the public and private chat screens. It holds an edit box,
 * a send button, a tip shown while chat is disabled, and a bottom strip for short-lived notices. A
 * tap on send passes through onClick and send(), which route the text by nCurSelectIndex to the
 * public or private listener. A public message is also added to the local list through ChatImpl.
 * Mode changes from onChatMode and onMessage, and private-message notices from onPrivateMsg,
 * switch the views, while OnResize tracks the keyboard from the root's size. Views are bound in
 * initComp, and every other method uses them.
 */
package com.cylatra.holder;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.chat.gif.SpanResource;
import com.gensee.routine.UserInfo;
import com.gensee.view.ChatEditText;
import com.cylatra.activity.ChatFragment;
import com.cylatra.base.RtSDKLive;
import com.cylatra.holder.chat.impl.ChatImpl;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.view.ResizeLayout;
import com.jaldavex.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天或者问答bottom输入框holder
 */

public abstract class InputBottomHolder extends BaseHolder implements ChatImpl.OnMsgBottomListener,
		View.OnFocusChangeListener, ResizeLayout.OnResizeListener {

	/**
	 * 公聊, 私聊, 问询输入框
	 */
	protected ChatEditText edtChat;
	/**
	 * Bit flag inside nSelelctSelfStatus; it is tested with & and set or cleared with |= and &= ~.
	 */
	private static final int PUBLIC_CHAT_SELECT_SELF = 0x01;//选中只有我可见复选框

	/**
	 * 聊天发送文本
	 */
	protected TextView tvSend;

	/**
	 * 公有聊天禁用, 问答禁用提示
	 */
	private TextView tvChatTip;

	protected static final int KEYBOARD_HIDE = 0; // 关闭状态
	protected static final int KEYBOARD_SHOW = 1; // 打开状态
	/**
	 * OnResize compares against this, so the background and keyBoardShow are updated only when the
	 * state changes.
	 */
	protected int keyBoradStatus = KEYBOARD_HIDE; // 关闭状态

	/**
	 * Set to the send time each time send() passes its checks.
	 */
	private long chatPreTime = Calendar.getInstance().getTimeInMillis();//上次聊天时间
	/**
	 * 选中的聊天对象
	 */
	public static final int SELECT_PUBLIC_INDEX = 0;
	public static final int SELECT_PRIVATE_INDEX = 1;
	/**
	 * Picks which listener send(String, String) calls; any other value makes it send nothing.
	 */
	private int nCurSelectIndex;//0表示公聊, 1表示私聊
	//only in PUBLIC_CHAT
	protected ImageView ivSelectSelf; //只有我可见的复选框
	private int nSelelctSelfStatus = 0;//只有我可见的复选框, PUBLIC_CHAT_SELECT_SELF表示有选中
	/**
	 * Keeps the public draft while private chat is selected: setCurSelectIndex saves it,
	 * chatEnable and showChatEdt restore it, and a public send clears it.
	 */
	private String sPublicContent = "";//公聊文字
	/**
	 * Text put back into the box when qaEnable(true) runs.
	 */
	private String sQaContent = "";//qa的聊天内容, 返回qa的时候使用

	protected LinearLayout lyChat;
	private LinearLayout lyBottomTop;//私聊提示父容器
	private LinearLayout lyMsgBottom;//msg显示父容器
	private TextView tvMsgBottom;//msg文字显示

	/**
	 * 3000 ms, the time the bottom strip stays up after its latest notice.
	 */
	private static final int BOTTOM_TIP_LENGHT = 3 * 1000;//msg tip显示时常

	public interface OnPublicChatBottomListener {
		void sendPublicMsg(String sPlain, String sRich);
		void querySelfMsg(boolean bQuery);
	}

	public interface OnPrivateChatBottomListener {
		void sendPrivateMsg(String sPlain, String sRich);
	}

	private OnPrivateChatBottomListener onPrivateChatBottomListener;
	private OnPublicChatBottomListener onPublicChatBottomListener;

	public InputBottomHolder(View v, Object in) {
		super(v, in);
	}

	/**
	 * The draft is saved before nCurSelectIndex changes, so it is only saved when leaving public
	 * chat. Example: public with "hi", switch to private: sPublicContent becomes "hi" and the box
	 * is cleared. An unknown index skips the switch but is still stored, and the bar is still
	 * shown.
	 */
	public void setCurSelectIndex(int nIndex) {
		if (nCurSelectIndex == InputBottomHolder.SELECT_PUBLIC_INDEX) {
			sPublicContent = edtChat.getText().toString();
		}
		nCurSelectIndex = nIndex;
		switch (nIndex) {
			case SELECT_PUBLIC_INDEX:
                ivSelectSelf.setVisibility(View.VISIBLE);
				ivSelectSelf.setSelected((nSelelctSelfStatus & PUBLIC_CHAT_SELECT_SELF) == PUBLIC_CHAT_SELECT_SELF);
				emotionPanel(false);
				break;
			case SELECT_PRIVATE_INDEX:
				edtChat.setText("");
				emotionPanel(false);
				break;
		}
		show(true);
	}

	@Override
	public void show(boolean bVisible) {
		rootView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.chat_send_tv:// 发送
				// Trimming means text made only of spaces is rejected with a toast instead of
				// being sent.
				if (TextUtils.isEmpty(edtChat.getText().toString().trim())) {
					String sTips = getContext().getResources().getString(
							R.string.chat_send_no_msg_tips);
					Toast.makeText(getContext(), sTips,
							Toast.LENGTH_SHORT).show();
				} else {
					// If the network check fails, nothing is sent and the text stays in the box.
					if(!GenseeUtils.isNetEnableTips(getContext())) return;
					send();
				}
				break;
			default:break;
		}
	}

	@Override
	protected void initData(Object in) {}

	@Override
	protected void initComp(Object in) {
		// Only a ResizeLayout root reports size changes, so OnResize runs only for such a root.
		if(rootView != null && rootView instanceof ResizeLayout) {
			((ResizeLayout)rootView).setOnResizeListener(this);
		}
		edtChat = (ChatEditText) findViewById(R.id.chat_content_edt);
		edtChat.setOnFocusChangeListener(this);

		UserInfo info = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
		// Hosts and presenters keep the box enabled. Other users follow the public-chat
		// permission, and if no self info is found nothing changes.
		if (info != null && !info.IsHost() && !info.IsPresentor()) {
			edtChat.setEnabled(RtSDKLive.getInstance().isEnablePublicChat());
			if (!RtSDKLive.getInstance().isEnablePublicChat()) {
				edtChat.setHint(R.string.chat_edit_disable_hint_text);
			}
		}
		edtChat.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String sContent = s.toString().trim();
				// Keeps the send button in step with the text: for example, "  " disables it and "
				// a" enables it.
				tvSend.setEnabled(!TextUtils.isEmpty(sContent));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tvChatTip = (TextView)findViewById(R.id.chat_tip_tv);

		lyChat = (LinearLayout)findViewById(R.id.chat_ly);

		tvSend = (TextView) findViewById(R.id.chat_send_tv);
		tvSend.setOnClickListener(this);
		// Starts disabled because the box starts empty.
		tvSend.setEnabled(false);

		lyMsgBottom = (LinearLayout)findViewById(R.id.msg_bottom_ly);
        tvMsgBottom = (TextView)findViewById(R.id.msg_bottom_tv);
		nCurSelectIndex = SELECT_PUBLIC_INDEX;
	}

	/**
	 * 根据使能状态和focus状态设置背景
	 */
	private void chatLyBg() {
		// The tag is set by OnResize: true while the keyboard is up gives the selected look, and
		// null or false gives the normal one. A disabled layout always gets the disabled look.
		if (lyChat.isEnabled()) {
			Object obj = lyChat.getTag();
			if (null == obj || (Boolean)obj == false) {
				lyChat.setBackgroundResource(R.drawable.chat_edt_enable);
			} else {
				lyChat.setBackgroundResource(R.drawable.chat_edt_select);
			}
		} else {
			lyChat.setBackgroundResource(R.drawable.chat_edt_unenable);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Fetched lazily by hideKeyBoard and showKeyBoard on first use, then reused.
	 */
	private InputMethodManager inputMethodManager;

	public void hideKeyBoard() {
		if(null == inputMethodManager) {
			inputMethodManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(edtChat.getWindowToken(), 0);
	}
	
	protected void showKeyBoard() {
		if(null == inputMethodManager) {
			inputMethodManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// A one-shot Timer runs the call 100 ms later on its own thread, then cancels itself so
		// the thread ends. toggleSoftInputFromWindow flips the current state rather than forcing
		// it to shown.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				inputMethodManager.toggleSoftInputFromWindow(
						edtChat.getWindowToken(),
						InputMethodManager.SHOW_IMPLICIT, 0);
				timer.cancel();
			}
		};
		timer.schedule(task, 100);
	}

	/**
	 * Hooks for subclasses; they do nothing here.
	 */
	protected void emotionPanel(boolean bShow) {
	}

	protected void keyBoardShow(boolean bShow) {

	}

	protected void hide() {
		edtChat.setText("");
		hideKeyBoard();

	}

	/**
	 * 发送公聊, 私聊
	 */
	private void send() {
		// Checks the rich text: empty rich text shows a bottom tip rather than a toast.
		String sRich = edtChat.getRichText();
		if ("".equals(sRich)) {
			String sContent = getString(R.string.chat_content_null);
			showMsgBottom(sContent);
			return;
		}
		// While reconnecting, a tip is shown and the text stays in the box for a later try.
		if (RtSDKLive.getInstance().isReconnecting()) {
			String sErr = getString(R.string.net_have_disconnect_tip);
			showMsgBottom(sErr);
			return;
		}
		long now = Calendar.getInstance().getTimeInMillis();
		// The plain text is read before the box is cleared; with the order reversed, an empty
		// string would be sent.
		String sPlain = edtChat.getChatText().toString();
		send(sPlain, sRich);
		edtChat.setText("");
		// Clears the saved draft so that a later switch back to public chat does not restore text
		// that was already sent.
		if (nCurSelectIndex == SELECT_PUBLIC_INDEX) {
			sPublicContent = "";
		}
		chatPreTime = now;
		// The room does not send one's own message back, so a public one is put in the list here.
		if (nCurSelectIndex == SELECT_PUBLIC_INDEX) {
			UserInfo info = RtSDKLive.getInstance().getSelfUserInfo();
			ChatImpl.getInstance().onChatWithPublic(info, sPlain, sRich);
		}
	}

	//只有我可见
	private void querySelf() {
		// The view is toggled first and its new state is then read back. The flag is only updated
		// in public mode, and the listener is told the new state. When the box is unchecked while
		// the strip shows the only-me notice, the pending hide is cancelled and the strip is
		// hidden at once.
		ivSelectSelf.setSelected(!ivSelectSelf.isSelected());
		if (SELECT_PUBLIC_INDEX == nCurSelectIndex) {
			if (ivSelectSelf.isSelected()) {
				nSelelctSelfStatus |= PUBLIC_CHAT_SELECT_SELF;
			} else {
				nSelelctSelfStatus &= (~PUBLIC_CHAT_SELECT_SELF);
			}
			if (null != onPublicChatBottomListener) {
				onPublicChatBottomListener.querySelfMsg(ivSelectSelf.isSelected());
			}
			if (!ivSelectSelf.isSelected() && getString(R.string.chat_only_me).equals(tvMsgBottom.getText())) {
				if (null != msgBottomRunnable) {
					removeCallbacks(msgBottomRunnable);
				}
				lyMsgBottom.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 插入@信息
	 *
	 * @param sVal
	 */
	protected void insertValue(String sVal) {
		edtChat.insertAvatar(sVal, 0);
	}

	/**
	 * Public goes to the public listener and private to the private one; if that listener is
	 * unset, the message is dropped.
	 */
	protected void send(String sPlain, String sRich) {
		switch (nCurSelectIndex) {
			case SELECT_PUBLIC_INDEX:
				if (null != onPublicChatBottomListener) {
					onPublicChatBottomListener.sendPublicMsg(sPlain, sRich);
				}
				break;
			case SELECT_PRIVATE_INDEX:
				if (null != onPrivateChatBottomListener) {
					onPrivateChatBottomListener.sendPrivateMsg(sPlain, sRich);
				}
				break;
			default:
				break;
		}
	}

	public void setOnPublicChatBottomListener(OnPublicChatBottomListener lis) {
		onPublicChatBottomListener = lis;
	}

	public void setOnPrivateChatBottomListener(OnPrivateChatBottomListener lis) {
		onPrivateChatBottomListener = lis;
	}

	/**
	 * 设置聊天模式
	 *
	 * @param nChatMode 0表示禁用公聊, 1表示允许公聊
	 */
	@Override
	public void onChatMode(final int nChatMode) {
		// The change is posted through the holder's post(). Mode 0 disables chat, 1 enables it,
		// and any other value is ignored.
		post(new Runnable() {

			@Override
			public void run() {
				if (nCurSelectIndex == SELECT_PUBLIC_INDEX|| nCurSelectIndex == SELECT_PRIVATE_INDEX) {
					switch (nChatMode) {
						case 0:
							chatEnable(false);//禁用聊天
							break;
						case 1:
							chatEnable(true);
							break;
						default:break;
					}
				}
			}
		});
	}

	/**
	 * The same id is used to post the notice and to drop pending copies in onPrivateMsg.
	 */
	private static final int MSG_PRIVATE = 40001;
	@Override
	public void onMessage(int nWhat, Object obj, Bundle data) {
		super.onMessage(nWhat, obj, data);
		switch (nWhat) {
			case ChatFragment.TYPE_ENABLE_PUBLIC_CHAT://改变公聊模式
				UserInfo selfInfo = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
				// Non-host, non-presenter users follow the permission; turning chat off also
				// clears the typed text and shows the disabled hint.
				if (!selfInfo.IsHost() && !selfInfo.IsPresentor()){
					edtChat.setEnabled(RtSDKLive.getInstance().isEnablePublicChat());
					if (!RtSDKLive.getInstance().isEnablePublicChat()) {
						edtChat.setHint(R.string.chat_edit_disable_hint_text);
						edtChat.setText("");
					} else {
						edtChat.setHint(R.string.chat_edit_hint_text);
					}
				}

				// Runs after the block above, so a host always ends with the box enabled and the
				// normal hint. A presenter who is not host is left unchanged.
				if (RtSDKLive.getInstance().getRtSDK().getSelfUserInfo().IsHost()){
					edtChat.setHint(R.string.chat_edit_hint_text);
					edtChat.setEnabled(true);
				}

				break;
			case MSG_PRIVATE:
				if (nCurSelectIndex == SELECT_PUBLIC_INDEX
						|| nCurSelectIndex == SELECT_PRIVATE_INDEX) {
					// A message without sender info is ignored.
					if (null == obj) {
						return;
					}
					UserInfo sourceInfo = (UserInfo) obj;
					String sPrivate = String.format(getString(R.string.chat_bottom_private_tip), sourceInfo.getName());
					showMsgBottom(sPrivate);
				}
				break;
		}
	}

	@Override
	public void onPrivateMsg(UserInfo info) {
		if (null == info) return;
		// Drops any notice still queued, so a burst of private messages shows only the latest
		// sender.
		removeMessages(MSG_PRIVATE);
		sendMessage(MSG_PRIVATE, info);
	}

	public void onlyMeMsg(String sTip) {
		showMsgBottom(sTip);
	}

	/**
	 * 显示底部提示msg
	 */
	private void showMsgBottom(String sTip) {
		// Each call replaces the text and restarts the 3 s hide timer. Example: two notices 1 s
		// apart leave the strip up until 3 s after the second.
		if (lyMsgBottom.getVisibility() != View.VISIBLE) {
			lyMsgBottom.setVisibility(View.VISIBLE);
		}
		tvMsgBottom.setText(sTip);
		if (null != msgBottomRunnable) {
			removeCallbacks(msgBottomRunnable);
			postDelayed(msgBottomRunnable, BOTTOM_TIP_LENGHT);
		}
	}

	private Runnable msgBottomRunnable = new Runnable() {

		@Override
		public void run() {
			lyMsgBottom.setVisibility(View.GONE);
		}
	};

	public void showChatEdt() {
		// Puts the saved public draft back, converted to spans by SpanResource.
		edtChat.setText(SpanResource.convetToSpan(sPublicContent, getContext()));
	}

	/**
	 * 聊天使能控制
	 *
	 * @param bEnable
	 */
	private void chatEnable(boolean bEnable) {
		// On enable, setText further down fires the text watcher, which resets the send button
		// from the restored text in public mode. On disable, the box is hidden and the keyboard
		// and emotion panel are closed.
		edtChat.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		tvSend.setEnabled(bEnable);
		lyChat.setEnabled(bEnable);
		tvChatTip.setVisibility(bEnable ? View.GONE : View.VISIBLE);
		chatLyBg();
		if (bEnable) {
			if (nCurSelectIndex == SELECT_PUBLIC_INDEX) {
				edtChat.setText(SpanResource.convetToSpan(sPublicContent, getContext()));
				edtChat.setSelection(edtChat.getText().length());
			}
		} else {
			tvChatTip.setText(R.string.chat_unenable);
			emotionPanel(false);
			hideKeyBoard();
		}
	}

	/**
	 * Same pattern as chatEnable, but it restores sQaContent in any mode and does not close the
	 * emotion panel.
	 */
	public void qaEnable(boolean bEnable) {
		edtChat.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		tvSend.setEnabled(bEnable);
		lyChat.setEnabled(bEnable);
		tvChatTip.setVisibility(bEnable ? View.GONE : View.VISIBLE);
		chatLyBg();
		if (bEnable) {
			edtChat.setText(sQaContent);
			edtChat.setSelection(edtChat.getText().length());
		} else {
			tvChatTip.setText(R.string.qa_unenable);
			hideKeyBoard();
		}
	}

	@Override
	public void OnResize(int w, int h) {
		// A width below the height is taken to mean the keyboard is up. Only a change of state
		// updates the tag, the background and keyBoardShow.
		if (w < h) {
			if (keyBoradStatus != KEYBOARD_SHOW) {
				keyBoradStatus = KEYBOARD_SHOW;
				lyChat.setTag(true);
				chatLyBg();
				keyBoardShow(true);
			}
		} else {
			if (keyBoradStatus != KEYBOARD_HIDE) {
				keyBoradStatus = KEYBOARD_HIDE;
				lyChat.setTag(false);
				chatLyBg();
				keyBoardShow(false);
			}
		}
	}
}
