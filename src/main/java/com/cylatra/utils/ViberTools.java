/*
 * Vibrates the device for the given milliseconds; any exception is printed and swallowed, so
 * callers never see a failure.
 */
package com.cylatra.utils;

import android.content.Context;
import android.os.Vibrator;

public class ViberTools {

    /**
     * @param time    震动时长，单位毫秒
     */
    public static void viber(Context context, long time) {
        try {
            Vibrator vibrator = (Vibrator) context
                    .getSystemService(context.VIBRATOR_SERVICE);
            vibrator.vibrate(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
