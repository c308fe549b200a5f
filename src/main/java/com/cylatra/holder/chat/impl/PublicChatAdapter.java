/*
 * Binds chat messages into rows of the public_chat_item layout for a list adapter whose base class
 * supplies the items and recycles rows. createView inflates a row, createViewHolder wraps it, and
 * the holder's initView looks up the child views once before initValue fills them for a position.
 * initValue first writes what every message shares (sender name, rich content, divider, clock
 * time), then sets the title, colours and icon by message type: system, public or private. Public
 * and private rows ask the RtSDKLive singleton for the current user and the sender to tell the
 * host, the current user and others apart.
 */
package com.cylatra.holder.chat.impl;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.MyTextViewEx;
import com.cylatra.adapter.AbstractAdapter;
import com.cylatra.adapter.AbstractViewHolder;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.chat.AbsChatMessage;
import com.cylatra.entity.chat.PrivateMessage;
import com.cylatra.entity.chat.PublicMessage;
import com.cylatra.entity.chat.SysMessage;
import com.cylatra.utils.GenseeUtils;
import com.jaldavex.R;

/**
 * 公共聊天适配器
 */
public class PublicChatAdapter extends AbstractAdapter {

    @Override
    protected View createView(Context context) {
        // Inflated with a null parent, so the root's layout params are not resolved against any
        // container here.
        return LayoutInflater.from(context).inflate(R.layout.public_chat_item, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new PublicChatViewHolder(view);
    }


    private class PublicChatViewHolder extends AbstractViewHolder {

        private TextView tvTitle;
        private TextView tvTime;
        private MyTextViewEx tvContent;
        private ImageView ivTitle;
        private ImageView ivBottomLine;

        public PublicChatViewHolder(View convertView) {
            super(convertView);
        }


        @Override
        public void initView(View convertView) {
            ivTitle = convertView.findViewById(R.id.item_tip_iv);
            tvTitle = convertView.findViewById(R.id.title_tv);
            tvTime = convertView.findViewById(R.id.time_tv);
            tvContent = convertView.findViewById(R.id.content_tv);
            ivBottomLine = convertView.findViewById(R.id.bottom_line_iv);
        }

        @Override
        public void initValue(int pos) {
            // Items must be AbsChatMessage instances; anything else makes this cast throw
            // ClassCastException.
            AbsChatMessage chatItem = (AbsChatMessage) PublicChatAdapter.this.getItem(pos);

            // The raw sender name is only a default: the system and public branches replace it,
            // and the private branch does when the current user is known.
            tvTitle.setText(chatItem.getSendUserName());
            tvContent.setRichText(chatItem.getRich());
            // Hides the divider under the last row only; with 5 items, position 4 has no bottom
            // line.
            ivBottomLine.setVisibility(pos == PublicChatAdapter.this.getCount() - 1 ? View.GONE : View.VISIBLE);

            // getTime is treated as epoch milliseconds and shown as a UTC+8 clock with no date:
            // 3,600,000 ms gives 3600 s, hour (1 + 8) % 24 = 9, so "09:00:00"; 57,600,000 ms gives
            // hour (16 + 8) % 24 = 0, so "00:00:00".
            long time = chatItem.getTime();
            //毫秒改为秒
            time = time / 1000;

            //小时加8（东八区）
            tvTime.setText(String.format("%02d", ((time / 3600) % 24 + 8) % 24) + ":"
                    + String.format("%02d", (time % 3600) / 60) + ":"
                    + String.format("%02d", time % 60));

            // System rows get the system label, icon and their own content colour; the public and
            // private branches set the content colour back to the default, which matters because a
            // recycled row keeps the last colour set on it.
            if (chatItem instanceof SysMessage) {
                tvTitle.setText(R.string.chat_sys);
                tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.public_chat_item_default_tip));
                ivTitle.setBackgroundResource(R.drawable.chat_sys_iv);
                tvContent.setTextColor(tvContent.getContext().getResources().getColor(R.color.public_chat_item_sys_content));
            } else if (chatItem instanceof PublicMessage) {
                tvTitle.setText(GenseeUtils.filterNickName(chatItem.getSendUserName()));
                // The sender is looked up by id among the SDK's users; a null result falls through
                // to the default icon and tip colour in the final else.
                UserInfo userInfo = RtSDKLive.getInstance().getRtSDK()
                        .getUserById(chatItem.getSendUserId());
                UserInfo userSelf = RtSDKLive.getInstance().getRtSDK()
                        .getSelfUserInfo();
                tvContent.setTextColor(tvContent.getContext().getResources().getColor(R.color.public_chat_item_default_content));
                if (userInfo != null) {
                    boolean isHost = userInfo.IsHost();
                    // Users are matched by id; when no self info exists, nobody counts as self.
                    boolean isSelf = (userSelf != null) && userSelf.getId() == userInfo.getId();
                    // A host who is the current user gets the host icon but the "me" title in the
                    // ordinary tip colour; a host who is someone else keeps the filtered nickname
                    // and gets the host colour.
                    if (isHost && isSelf) {
                        ivTitle.setBackgroundResource(R.drawable.chat_host_iv);
                        tvTitle.setText(tvTitle.getContext().getResources().getString(R.string.chat_me));
                        tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.public_chat_item_default_tip));
                    } else if (isHost) {
                        ivTitle.setBackgroundResource(R.drawable.chat_host_iv);
                        tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.public_chat_item_host_tip));
                    } else if (isSelf) {
                        tvTitle.setText(tvTitle.getContext().getResources().getString(R.string.chat_me));
                        ivTitle.setBackgroundResource(R.drawable.chat_default_iv);
                        tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.public_chat_item_default_tip));
                    } else {
                        ivTitle.setBackgroundResource(R.drawable.chat_default_iv);
                        tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.public_chat_item_default_tip));
                    }
                } else {
                    ivTitle.setBackgroundResource(R.drawable.chat_default_iv);
                    tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.public_chat_item_default_tip));
                }
            } else if (chatItem instanceof PrivateMessage) {
                UserInfo userSelf = RtSDKLive.getInstance().getRtSDK()
                        .getSelfUserInfo();
                ivTitle.setBackgroundResource(R.drawable.chat_default_iv);
                tvContent.setTextColor(tvContent.getContext().getResources().getColor(R.color.public_chat_item_default_content));
                if (userSelf != null) {
                    String title;
                    UserInfo userFrom = RtSDKLive.getInstance().getRtSDK().getUserById(chatItem.getSendUserId());
                    // A message counts as sent by me only when the sender is found and has my id;
                    // an unknown sender falls to the incoming case. The title reads "me to
                    // <receiver> say" or "<sender> to me say", each word followed by a space,
                    // built from the chat_me, chat_to and chat_say strings.
                    if (userFrom != null && userFrom.getId() == userSelf.getId()) {
                        //我私聊
                        title = tvTitle.getContext().getResources().getString(R.string.chat_me) + " ";
                        title = title + tvTitle.getContext().getResources().getString(R.string.chat_to) + " ";
                        title = title + GenseeUtils.filterNickName(((PrivateMessage) chatItem).getReceiveName()) + " ";
                        title = title + tvTitle.getContext().getResources().getString(R.string.chat_say) + " ";
                    } else {
                        //对我私
                        title = GenseeUtils.filterNickName(((PrivateMessage) chatItem).getSendUserName()) + " ";
                        title = title + tvTitle.getContext().getResources().getString(R.string.chat_to) + " ";
                        title = title + tvTitle.getContext().getResources().getString(R.string.chat_me) + " ";
                        title = title + tvTitle.getContext().getResources().getString(R.string.chat_say) + " ";
                    }
                    // The title is wrapped in <u> and parsed as HTML so it shows underlined.
                    tvTitle.setText(Html.fromHtml("<u>" + title + "</u>"));
                    tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.public_chat_item_to_tip));
                } else {
                    // Without self info only a debug line is logged; the title text and colour are
                    // not set here, so the row keeps the sender name written above.
                    GenseeLog.d("publicchatadapter", "privatemsg error = " + chatItem);
                }
            }
        }
    }
}
