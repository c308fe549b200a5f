/*
 * Posts and removes system notifications for pushed messages. pushMessageNotification vibrates
 * briefly, builds a notification whose tap opens the given activity, and stores the
 * NotificationManager in a static field that the cancel methods reuse.
 */
package com.cylatra.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jaldavex.R;

public class NotificationUtils {
    public static final int PUSH_MESSAGE_NOTIFICATION_FLAG = 0x01;
    /**
     * Set only by pushMessageNotification, so the cancel methods do nothing until a message has
     * been pushed in this process.
     */
    public static NotificationManager mNotificationManager;

    /**
     * notificationFlag is the notification id: a second push with the same id replaces the first.
     * The fixed request code with FLAG_UPDATE_CURRENT means pushes targeting the same activity
     * share one PendingIntent.
     */
    public static void pushMessageNotification(Context context, String message, Class targetActivityClazz, int notificationFlag) {
        ViberTools.viber(context, 80L);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent it = new Intent(context, targetActivityClazz);
        PendingIntent pit = PendingIntent.getActivity(
                context,
                PUSH_MESSAGE_NOTIFICATION_FLAG,
                it, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationManager.notify(notificationFlag, createSystemNotification(context, message, pit));
    }

    /**
     * Auto-cancel removes the notification once the user taps it.
     */
    private static Notification createSystemNotification(Context context, String message, PendingIntent pit) {
        CharSequence title = context.getString(R.string.notification_title);
        CharSequence text = message;
        int resId = R.drawable.ic_launcher_cylatra;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(resId);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(pit);
        builder.setAutoCancel(true);
        return builder.build();
    }

    public static void cancelMessageNotification(int notificationFlag) {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notificationFlag);
        }
    }

    public static void cancelAllMessageNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }
}
