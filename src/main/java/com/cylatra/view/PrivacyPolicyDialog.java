/*
 * Presents the privacy and permission prompt. It has six permission rows, each with an icon, a
 * title and a usage line, a policy paragraph holding two tappable links, and agree and disagree
 * buttons. All views are found and wired in the constructor, right after setContentView. onCreate
 * only stretches the window to MATCH_PARENT in both directions. The rows reach the ListView
 * through an inner BaseAdapter that reuses row views and keeps an ItemHolder in each view's tag.
 * The agree button hands control back through OnPolicyAgreeListener, and the disagree button goes
 * to GenseeUtils.exitApp.
 */
package com.cylatra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatra.entity.AccessInfo;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.WebViewJumpUtils;
import com.jaldavex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私及权限弹窗
 * Full-screen privacy and permission dialog. It can only be closed with the agree or disagree
 * button, since show() makes it non-cancelable.
 */
public class PrivacyPolicyDialog extends Dialog {
    /**
     * Row data in display order, filled once in the constructor; the adapter reads it by position.
     */
    private List<AccessInfo> accessInfoList;
    private ListView lvAccess;
    /**
     * May stay null; it is read only when agree is tapped, so it can be set any time before that.
     */
    private OnPolicyAgreeListener agreeListener;

    public interface OnPolicyAgreeListener {
        void onAgreed();
    }

    public void setAgreeListener(OnPolicyAgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    /**
     * Creates a new dialog on every call, so two calls put up two stacked dialogs; with a null
     * listener, agree only closes it.
     */
    public static void show(Context context, OnPolicyAgreeListener listener) {
        PrivacyPolicyDialog policyDialog = new PrivacyPolicyDialog(context, R.style.privacyDialogFullScreen);
        policyDialog.setCancelable(false);
        policyDialog.setAgreeListener(listener);
        policyDialog.show();
    }

    /**
     * Forces both window dimensions to MATCH_PARENT whatever the theme sets; the content view was
     * already set by the constructor, which runs first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(attributes);
    }

    /**
     * All setup happens here rather than in onCreate; every findViewById below depends on
     * setContentView having run first, so new lookups must stay after it.
     */
    public PrivacyPolicyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.privacy_policy_dialog_layout);
        accessInfoList = new ArrayList<>();
        accessInfoList.add(new AccessInfo(R.drawable.ic_access_read_phone, R.string.access_read_phone, R.string.access_read_phone_usage));
        accessInfoList.add(new AccessInfo(R.drawable.ic_access_read_write_stroage, R.string.access_write_phone, R.string.access_write_phone_usage));
        accessInfoList.add(new AccessInfo(R.drawable.ic_access_camera, R.string.access_camera, R.string.access_camera_usage));
        accessInfoList.add(new AccessInfo(R.drawable.ic_access_mic, R.string.access_mic, R.string.access_mic_usage));
        accessInfoList.add(new AccessInfo(R.drawable.ic_access_app_list, R.string.access_read_app, R.string.access_read_app_useage));
        accessInfoList.add(new AccessInfo(R.drawable.ic_access_float_window, R.string.access_float_window, R.string.access_float_window_usage));

        lvAccess = (ListView) findViewById(R.id.lvAccess);
        // The adapter reads accessInfoList live, so a row added later appears only after
        // notifyDataSetChanged.
        lvAccess.setAdapter(new AccessListAdapter());

        //隐私及服务协议
        TextView privacyContent = (TextView) findViewById(R.id.privacyContent);
        // updateDrawState skips super, so the link keeps the normal text color and gets no
        // underline; its blue comes from the ForegroundColorSpan over the same range.
        final ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                WebViewJumpUtils.jumpPrivacyPolicy(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        final ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                WebViewJumpUtils.jumpServiceAgreement(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        String contentFormat = context.getResources().getString(R.string.privacy_and_policy_content);
        String privacyClick = context.getResources().getString(R.string.privacy_click_span1);
        String serviceClick = context.getResources().getString(R.string.privacy_click_span2);
        // The format must take two %s, privacy text first and then service text. Each link is
        // found by searching the finished text, so a link text that does not occur gives index -1
        // and setSpan throws. If a link text appears more than once, the first copy gets the
        // privacy span and the last copy the service span.
        String content = String.format(contentFormat, privacyClick, serviceClick);
        // Example: format "See %s and %s.", privacy text "Policy" and service text "Terms" give
        // "See Policy and Terms."; the privacy spans cover 4 to 10 and the service spans 15 to 20,
        // end exclusive.
        SpannableString spannableString = new SpannableString(content);

        //设置点击和变色
        spannableString.setSpan(privacy, content.indexOf(privacyClick), content.indexOf(privacyClick) + privacyClick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The click span and the color span share start and end, so the blue part is exactly the
        // tappable part; EXCLUSIVE_EXCLUSIVE keeps both from growing over text inserted at their
        // edges.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.privacy_text_blue)), content.indexOf(privacyClick), content.indexOf(privacyClick) + privacyClick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(service, content.lastIndexOf(serviceClick), content.lastIndexOf(serviceClick) + serviceClick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.privacy_text_blue)), content.lastIndexOf(serviceClick), content.lastIndexOf(serviceClick) + serviceClick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyContent.setText(spannableString);
        privacyContent.setHighlightColor(context.getResources().getColor(android.R.color.transparent)); //设置点击后颜色不变
        // Without this movement method the TextView does not route touches to ClickableSpans, so
        // the links would be colored but would not respond.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());

        //同意
        findViewById(R.id.btnPrivacyAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener runs with the dialog already
                // closing and may open other UI at once.
                PrivacyPolicyDialog.this.dismiss();
                if (agreeListener != null) {
                    agreeListener.onAgreed();
                }
            }
        });

        //不同意
        findViewById(R.id.btnPrivacyDisagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyDialog.this.dismiss();
                // exitApp needs an Activity; with any other context, disagree only closes the
                // dialog and the app keeps running.
                if (context instanceof Activity){
                    GenseeUtils.exitApp((Activity) context);
                }
            }
        });
    }

    /**
     * Item ids are plain positions, and getItem and getView index accessInfoList directly.
     */
    private class AccessListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return accessInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return accessInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when the ListView offers no recycled view; a recycled view already
            // carries its ItemHolder in the tag, so only bindData runs for it.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.access_list_item, null);
                convertView.setTag(new ItemHolder(convertView));
            }
            ((ItemHolder) convertView.getTag()).bindData(accessInfoList.get(position));
            return convertView;
        }
    }

    /**
     * Caches one row's three child views so rebinding a recycled row skips the findViewById
     * lookups.
     */
    private class ItemHolder {
        private ImageView iv;
        private TextView tvTitle;
        private TextView tvUsage;

        public ItemHolder(View itemView) {
            iv = (ImageView) itemView.findViewById(R.id.ivAccess);
            tvTitle = (TextView) itemView.findViewById(R.id.tvAccessTitle);
            tvUsage = (TextView) itemView.findViewById(R.id.tvAccessUsage);
        }

        /**
         * Sets all three views every time, which recycling requires so nothing from a previous row
         * is left showing.
         */
        public void bindData(AccessInfo info) {
            iv.setImageResource(info.imageRes);
            tvTitle.setText(info.title);
            tvUsage.setText(info.usage);
        }
    }
}
