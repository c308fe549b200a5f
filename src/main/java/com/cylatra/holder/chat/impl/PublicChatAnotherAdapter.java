/*
 * Binds public chat messages as two-sided bubbles from the public_chat_view_item layout: a
 * receiver bubble for other users' messages, a sender bubble for the current user's own. initValue
 * picks the side by comparing the sender id with the RtSDKLive self user, fills one bubble through
 * showItem, and attaches long-click handlers that open a one-entry copy menu. Choosing that entry
 * copies the message text through StringUtil, turning HTML into plain text only when the receiver
 * bubble was pressed. The Context stored in createView is shared by the holders, the menu and the
 * copy listener.
 */
package com.cylatra.holder.chat.impl;

import android.content.Context;
import android.text.Html;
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
import com.cylatra.entity.chat.PublicMessage;
import com.cylatra.utils.StringUtil;
import com.cylatra.view.ChatPopMenu;
import com.jaldavex.R;

import java.util.ArrayList;

public class PublicChatAnotherAdapter extends AbstractAdapter {
    /**
     * Assigned only in createView and read by holders and menu listeners, so it holds the context
     * of the most recently inflated row.
     */
    private Context mContext;
    /**
     * Tells the copy listener which bubble was long-pressed; only FLAG_RECEIVER triggers the
     * HTML-to-text conversion.
     */
    private static final int FLAG_RECEIVER = 1;
    private static final int FLAG_SENDER = 2;

    @Override
    protected View createView(Context context) {
        mContext = context;
        return LayoutInflater.from(context).inflate(R.layout.public_chat_view_item, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new PublicChatAnotherViewHolder(view);
    }


    private class PublicChatAnotherViewHolder extends AbstractViewHolder {


        private RelativeLayout mReceiver;
        private RelativeLayout mSender;
        private TextView mReceiveName;
        private MyTextViewEx mReceiveMsg;
        private TextView mSenderName;
        private MyTextViewEx mSenderMsg;

        public PublicChatAnotherViewHolder(View convertView) {
            super(convertView);
        }


        @Override
        public void initView(View convertView) {
            mReceiver = convertView.findViewById(R.id.msg_receiver);
            mSender = convertView.findViewById(R.id.msg_sender);
            mReceiveName = convertView.findViewById(R.id.receive_name);
            mReceiveMsg = convertView.findViewById(R.id.receive_msg);
            mSenderName = convertView.findViewById(R.id.sender_name);
            mSenderMsg = convertView.findViewById(R.id.sender_msg);
        }

        @Override
        public void initValue(int pos) {

            final AbsChatMessage chatItem = (AbsChatMessage) PublicChatAnotherAdapter.this.getItem(pos);

            UserInfo userSelf = RtSDKLive.getInstance().getRtSDK()
                    .getSelfUserInfo();
            // Only PublicMessage items are bound; rows for any other message type are left as they
            // were.
            if (chatItem instanceof PublicMessage) {
                // true when the message was not sent by the current user
                boolean receiverItem = userSelf == null || chatItem.getSendUserId() != userSelf.getId();
                if (!receiverItem) {
                    // For own messages the name shown is the chat_show_text_my_self string; other
                    // senders show their raw name.
                    showItem(receiverItem, mContext.getResources().getString(R.string.chat_show_text_my_self), chatItem.getRich());
                } else {
                    showItem(receiverItem, chatItem.getSendUserName(), chatItem.getRich());
                }

                // Both bubbles get a new listener on every bind, so a recycled row copies the
                // message now at its position; only the visible bubble can receive the long press.
                mReceiveMsg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPop((PublicMessage) chatItem, v, FLAG_RECEIVER);
                        return true;
                    }
                });
                mSenderMsg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPop((PublicMessage) chatItem, v, FLAG_SENDER);
                        return true;
                    }
                });
            }

        }

        /**
         * A new menu is built on each long press; the single entry from addMenuItem carries the
         * listener, and the label list passed to Show holds the same copy_title text.
         */
        private void showPop(PublicMessage chatItem, View v, int flag) {
            ChatPopMenu chatPopMenu = new ChatPopMenu(
                    LayoutInflater.from(mContext), mContext);
            chatPopMenu.addMenuItem(mContext.getResources().getString(R.string.copy_title),
                    new MChatPopMenuListener(chatItem, flag));

            ArrayList<String> items = new ArrayList<>();
            items.add(mContext.getResources().getString(R.string.copy_title));
            chatPopMenu.Show(v, 0, items);
        }

        /**
         * Captures the message and side flag at long-press time, so the copy uses that message
         * even if the row is rebound afterwards.
         */
        private class MChatPopMenuListener implements ChatPopMenu.OnMenuClickListener {
            private PublicMessage item;
            private int mFlag;

            public MChatPopMenuListener(PublicMessage item, int flag) {
                this.item = item;
                this.mFlag = flag;
            }

            @Override
            public void onClick(int index) {
                // The index is ignored because the menu has one entry; receiver-side text goes
                // through Html.fromHtml to drop markup, sender-side text is copied as stored.
                String copy = item.getText();
                if (mFlag == FLAG_RECEIVER) {
                    copy = Html.fromHtml(copy).toString();
                }

                StringUtil.copyInfo(mContext, copy);
            }

        }

        /**
         * receiver is true when someone other than the current user sent the message, and only
         * one of the two bubbles is visible at a time.
         */
        private void showItem(boolean receiver, String name, String msg) {
            // Both containers' visibility is set on every call because a recycled row may last
            // have shown the other side.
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
