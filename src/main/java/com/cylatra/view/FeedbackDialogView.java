/*
 * Offers three separate entry points for the feedback flow. createMsg does not show a dialog
 * itself; it posts an event through the RtSDKLive singleton, and whatever handles that event shows
 * the prompt. startActivity opens FeedbackProblemActivity, and startUploadService starts
 * UploadServices.
 */
package com.cylatra.view;

import android.content.Context;
import android.content.Intent;

import com.cylatra.activity.FeedbackProblemActivity;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.AppDialogMessage;
import com.cylatra.entity.EventBusType;
import com.cylatra.service.UploadServices;
import com.cylatra.utils.LogUtils;
import com.jaldavex.R;

public class FeedbackDialogView {

    private static final String TAG = "FeedbackDialogView";

    /**
     * Posts TYPE_APP_DIALOG_SHOW with the feedback type string. The positive button holds the
     * "next time" text and the negative button the "immediate" text, so handlers must map them
     * that way.
     */
    public void createMsg(Context context){
        AppDialogMessage dialogMessage = new AppDialogMessage();
        dialogMessage.setTitle(context.getString(R.string.feedback_dialog_title));
        dialogMessage.setMessage(context.getString(R.string.feedback_dialog_msg));
        dialogMessage.setPositiveStr(context.getString(R.string.feedback_dialog_next_time));
        dialogMessage.setNegativeStr(context.getString(R.string.feedback_dialog_immediate));
        dialogMessage.setType("APP_DIALOG_FEED_BACK_SPLASH_TYPE");
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.AppDialogType.TYPE_APP_DIALOG_SHOW, null, dialogMessage);
    }

    public void startActivity(Context context){
        Intent intent = new Intent(context, FeedbackProblemActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
        // application or service context. Without it, startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startUploadService(Context context){
        Intent intent = new Intent(context, UploadServices.class);
        // The feedback_message extra is always sent as an empty string here.
        intent.putExtra("feedback_message", "");
        context.startService(intent);
        Log("startUploadService ..");
    }

    private void Log(String msg){
        LogUtils.i(TAG, msg);
    }

}
