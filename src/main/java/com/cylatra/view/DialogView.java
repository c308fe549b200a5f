/*
 * Shows a one-off, non-cancelable message dialog with a value line and OK and Cancel buttons, and
 * reports the choice through DialogCallback. Each showDialog call builds a new Dialog and keeps no
 * reference to it, so only its buttons can close it. Each button dismisses the dialog before it
 * invokes the callback. The four-argument overload leaves both buttons visible with the layout's
 * own labels.
 */
package com.cylatra.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaldavex.R;

public class DialogView {

    /**
     * okStr and cancelStr label the two buttons; an empty one hides that button. If both are
     * empty, nothing on the dialog can close it.
     */
    public void showDialog(Context context, String msg, String valueName, String okStr, String cancelStr, final DialogCallback dialogCallback) {
        final Dialog mDialog = new Dialog(context, R.style.DialogNoTitle);
        mDialog.setContentView(R.layout.single_messsage_with_two_button_and_edittext);
        // Not cancelable, so the back key and outside taps do nothing and the user must press one
        // of the buttons.
        mDialog.setCancelable(false);
        TextView message = ((TextView) mDialog.findViewById(R.id.group_settings_message));
        message.setText(msg);
        TextView valueView = ((TextView) mDialog.getWindow().findViewById(R.id.group_change_value));
        valueView.setText(valueName);
        if (TextUtils.isEmpty(okStr)) {
            mDialog.getWindow().findViewById(R.id.group_setting_dialog_ok).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(cancelStr)) {
            mDialog.getWindow().findViewById(R.id.group_setting_dialog_cancel).setVisibility(View.GONE);
        }
        ((TextView) mDialog.getWindow().findViewById(R.id.group_setting_dialog_ok)).setText(okStr);
        ((TextView) mDialog.getWindow().findViewById(R.id.group_setting_dialog_cancel)).setText(cancelStr);
        mDialog.getWindow().findViewById(R.id.group_setting_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // dialogCallback is called without a null check, so callers must pass one.
                dialogCallback.dialogOk();
            }
        });
        mDialog.getWindow().findViewById(R.id.group_setting_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                dialogCallback.dialogCancel();
            }
        });
        mDialog.show();
    }

    /**
     * Same dialog as the six-argument version, except that both buttons always show and their text
     * comes from the layout rather than the caller.
     */
    public void showDialog(Context context, String msg, String valueName, final DialogCallback dialogCallback) {
        final Dialog mDialog = new Dialog(context, R.style.DialogNoTitle);
        mDialog.setContentView(R.layout.single_messsage_with_two_button_and_edittext);
        mDialog.setCancelable(false);
        TextView message = ((TextView) mDialog.findViewById(R.id.group_settings_message));
        message.setText(msg);
        TextView valueView = ((TextView) mDialog.getWindow().findViewById(R.id.group_change_value));
        valueView.setText(valueName);
        mDialog.getWindow().findViewById(R.id.group_setting_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                dialogCallback.dialogOk();
            }
        });
        mDialog.getWindow().findViewById(R.id.group_setting_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                dialogCallback.dialogCancel();
            }
        });
        mDialog.show();
    }

    public interface DialogCallback {
        void dialogOk();

        void dialogCancel();
    }

}
