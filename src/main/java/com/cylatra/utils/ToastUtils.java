/*
 * Shows styled header toasts in two looks, common and warning, each passing its own icon,
 * background and text colours to a new HeaderToast. The timer helper keeps a plain Toast visible
 * longer by showing it again every three seconds and cancelling both it and its timer once the
 * total time has passed.
 */
package com.cylatra.utils;

import android.widget.Toast;

import com.cylatra.view.HeaderToast;
import com.jaldavex.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {

    /**
     * Three seconds in milliseconds, matching the repeat period used in showCustomToast.
     */
    public static final int DURATION_THREE_TOAST = 3000;

    /**
     * Passes -1 as the duration; the overload below lets the caller choose it.
     */
    public static void showCommonToast(String content) {
        new HeaderToast().show(
                R.drawable.toast_common,
                R.color.header_toast_common_info_bg,
                R.color.header_toast_common_tv_color,
                content, -1);
    }

    public static void showCommonToast(String content,int duration) {
        new HeaderToast().show(
                R.drawable.toast_common,
                R.color.header_toast_common_info_bg,
                R.color.header_toast_common_tv_color,
                content, duration);
    }

    public static void showWaringToast(String content) {
        new HeaderToast().show(
                R.drawable.toast_waring,
                R.color.header_toast_waring_info_bg,
                R.color.header_toast_waring_tv_color,
                content, -1);
    }

    public static void showWaringToast(String content,int duration) {
        new HeaderToast().show(
                R.drawable.toast_waring,
                R.color.header_toast_waring_info_bg,
                R.color.header_toast_waring_tv_color,
                content, duration);
    }



    /**
     * 延长持续展示toast的Util：每3秒重复展示一次，到达总时长后取消
     *
     * @param toast    需要显示的toast
     * @param durCount toast 需要显示的总时长
     */
    public static void showCustomToast(final Toast toast, int durCount) {
        // First show happens immediately, then every 3000 ms. With durCount 7000 the toast is
        // shown at 0, 3000 and 6000 ms and cancelled at 7000 ms.
        final Timer repeatTimer = new Timer();
        repeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        // One-shot timer that stops the repeats; without it the first timer would keep showing the
        // toast indefinitely.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                repeatTimer.cancel();
            }
        }, durCount);
    }
}
