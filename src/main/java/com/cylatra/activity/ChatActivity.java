/*
 * Shows the live session's public chat screen and keeps its title showing the current user count.
 * onCreate loads the layout and chat resources, then initView connects the shared ChatImpl to the
 * bottom input holder, the SDK chat callback and a PublicChatHolder, which it shows and refreshes.
 * The activity is subscribed to the default EventBus from onCreate until onDestroy. Each received
 * event rebuilds the title from ChatImpl's user count. Both the hardware back key and the
 * on-screen back button run goBack.
 */
package com.cylatra.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gensee.rtlib.ChatResource;
import com.jaldavex.R;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.holder.bottom.QcInputBottomHolder;
import com.cylatra.holder.chat.PublicChatHolder;
import com.cylatra.holder.chat.impl.ChatImpl;

import de.greenrobot.event.EventBus;

public class ChatActivity extends BaseActivity implements View.OnClickListener{


    private ChatImpl chatImpl;

    public static int totalUsers = 0;

    private PublicChatHolder mChatHolder;

    private QcInputBottomHolder mQcInputBottomHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_layout);
        Log.i(TAG, "setContentView...");
        // Chat resources are initialised before initView builds the chat holders.
        ChatResource.initChatResource(getApplicationContext());
        initView(savedInstanceState);
        TextView view = (TextView) findViewById(R.id.title);
        String sPublicChatFormat = getResources().getString(R.string.public_chat);
        // chatImpl is assigned inside initView, so initView must run before this line.
        String sFinalPublicChat = String.format(sPublicChatFormat,chatImpl.getTotalActualUsers());
        view.setText(sFinalPublicChat);
        findViewById(R.id.btnback).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    private void goBack(){
        finish();
        mQcInputBottomHolder.hideKeyBoard();
        // Posts the public-chat-read event through RtSDKLive so other subscribers learn the chat
        // was viewed.
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.ChatModeType.TYPE_CHAT_ON_PUBLIC_READED, null, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and routed through goBack so the keyboard is hidden and the
                // read event is posted; other keys fall through to the superclass.
                handled = true;
                goBack();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    private void initView(Bundle savedInstanceState) {
        chatImpl = ChatImpl.getInstance();
        chatImpl.setOnSysMsgListener();
        mQcInputBottomHolder = new QcInputBottomHolder(findViewById(R.id.input_bottom_ly), null);
        chatImpl.setOnMsgBottomListener(mQcInputBottomHolder);

        View view = findViewById(R.id.relRoot);

        // SDK chat callbacks are delivered to the same ChatImpl that the holders use.
        RtSDKLive.getInstance().setChatCallBack(chatImpl);
        mChatHolder = new PublicChatHolder(view, chatImpl);
        mChatHolder.setQcInputBottomHolder(mQcInputBottomHolder);
        mChatHolder.show(true);
        mChatHolder.onRefresh();

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btnback:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each posted EventBusObject, and the title is
     * recomputed whatever the event type is.
     */
    public void onEventMainThread(EventBusObject obj){
        switch (obj.getType()){

        }
        TextView view = (TextView) findViewById(R.id.title);
        String sPublicChatFormat = getResources().getString(R.string.public_chat);
        String sFinalPublicChat = String.format(sPublicChatFormat,chatImpl.getTotalActualUsers());
        view.setText(sFinalPublicChat);
    }

    @Override
    public void onDestroy(){
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
