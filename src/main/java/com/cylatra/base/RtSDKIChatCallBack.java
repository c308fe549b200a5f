/*
 * Receives the SDK's chat callbacks and passes private and public messages on as event-bus
 * messages through RtSDKLive.getInstance(). The rich-text form of the message is sent as the
 * string payload. Enable, censor, raw-message and join-confirm callbacks are only logged or
 * ignored.
 */
package com.cylatra.base;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.routine.UserInfo;
import com.cylatra.entity.EventBusType;
import com.cylatra.utils.LogUtils;

/**
 * 消息聊天接收者
 *
 */
public class RtSDKIChatCallBack implements IChatCallBack {
    private final static String TAG = "RtSDKIChatCallBack";


    private void Log(String tag, String info) {
        LogUtils.i(tag, info);
    }

    /**
     * Only logs. No event is posted for this callback.
     */
    public void onChatToPersion(long id, String content, String richText) {
        Log(TAG, "onChatToPersion  userId:" + id + "  msg:" + content + "  richText:" + richText);
    }

    /**
     * 与参会者私聊
     */
    public void onChatWithPersion(UserInfo user, String content, String richText) {
        Log(TAG, "onChatWithPersion  userInfo:" + user + "  msg:" + content + "  richText:" + richText);
        // Posts richText, not content, so subscribers get the rich form. The sender is not
        // included in the message.
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.ChatModeType.TYPE_CHAT_ON_PRIVATE, richText, null);
    }

    /**
     * 全体聊天
     */
    public void onChatWithPublic(UserInfo user, String content, String richText) {

        // Calls user.getId() while building the log line, so a null user throws
        // NullPointerException before the event is posted.
        Log(TAG, "onChatWithPublic userInfo:" + user + "  id:" + user.getId() + "  msg:" + content + "  richText:" + richText);
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.ChatModeType.TYPE_CHAT_ON_PUBLIC, richText, null);
    }

    @Override
    public void onChatEnable(boolean ret) {
        Log(TAG, "onChatEnable :" + ret);
    }

    @Override
    public void onChatCensor(long id, String content) {
    }

    /**
     * Left empty, so messages arriving through this callback are not forwarded.
     */
    @Override
    public void onChatMessage(ChatMsg arg0) {
    }

    @Override
    public void onChatJoinConfirm(boolean ret) {
        Log(TAG, "onChatJoinConfirm :" + ret);
    }

}
