/*
 * Static helpers for the UI layer: hiding the soft keyboard, toggling full screen, reading app
 * version, picking a camera preview size, formatting durations, checking connectivity, sharing
 * text and leaving the app. None of them keeps state; each reads what it needs from the Context or
 * Activity passed in. Several casts expect an Activity and throw ClassCastException when handed
 * another Context.
 */
package com.cylatra.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ResultReceiver;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.cylatra.activity.TmpActivity;
import com.jaldavex.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class GenseeUtils {
    private static final String TAG = "GenseeUtils";

    /**
     * The context must be an Activity; when no view has focus there is nothing to hide and the
     * call does nothing.
     */
    public static void hideSoftInputmethod(final Context context) {
        Activity activity = (Activity) context;
        if (activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus()
                                    .getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏输入法
     *
     * @param view           输入法相关的view
     * @param resultReceiver 输入法隐藏的回调
     */
    public static void hideSoftInputmethod(View view, ResultReceiver resultReceiver) {
        // The resultReceiver is handed to the input method manager, which reports through it
        // whether the keyboard was hidden.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS, resultReceiver);
    }

    @SuppressWarnings("deprecation")
    public static void full(final Context context, boolean enable) {
        final Activity activity = (Activity) context;
        if (enable) {
            final WindowManager.LayoutParams attrs = activity.getWindow()
                    .getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            final WindowManager.LayoutParams attrs = activity.getWindow()
                    .getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return packInfo.versionName;
    }

    /**
     * Any exception during lookup gives 0.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            return packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Picks the size whose longer side is closest to h among sizes whose short/long ratio is
     * within 0.05 of w/h; if none fits, picks by height alone. Example w=720, h=1280 (ratio
     * 0.5625): 640x480 (ratio 0.75) is skipped, 1920x1080 differs by 640, 1280x720 by 0 and wins.
     * Returns null only for a null or empty list.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w,
                                                    int h) {
        final double ASPECT_TOLERANCE = 0.05;
        if (sizes == null)
            return null;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = h;
        double targetRatio = (double) w / h;
        for (Camera.Size size : sizes) {
            // Each size is normalised to portrait (short side as width, long side as height), so
            // camera sizes reported in landscape compare against a portrait target.
            int width = size.width > size.height ? size.height : size.width;
            int height = size.width > size.height ? size.width : size.height;
            double ratio = (double) width / height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            // The strict comparison keeps the first of two sizes at equal distance.
            if (Math.abs(height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(height - targetHeight);
            }
        }
        // Fallback pass ignores the aspect ratio.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                int height = size.width > size.height ? size.width : size.height;
                if (Math.abs(height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * 分享
     */
    public static void share(Activity activity, String txt, String title) {
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TEXT, txt);
        textIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(textIntent, title));
    }

    /**
     * Milliseconds are truncated to whole seconds and hours are not capped: 3725000 gives
     * 01:02:05, and 360000000 gives 100:00:00.
     */
    public static String getTimeHHMMSS(long millis) {
        int seconds = (int) (millis / 1000);
        return String.format(Locale.CHINESE, "%02d:%02d:%02d", seconds / 3600,
                seconds / 60 % 60, seconds % 60);
    }

    /**
     * 全屏
     */
    @SuppressWarnings("deprecation")
    public static void full(boolean enable, Activity activity) {
        if (enable) {
            final android.view.WindowManager.LayoutParams attrs = activity.getWindow()
                    .getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * True only when the Wi-Fi network info exists and is in the CONNECTED state.
     */
    public static boolean isWifi(Context context) {
        final ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    public static boolean is4G(Context context) {
        return false;
    }

    /**
     * Returns true on the first network in any state CONNECTED, false when the connectivity
     * service is missing or no network is connected.
     */
    public static boolean isNetEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null && infos.length > 0) {
                for (int i = 0; i < infos.length; i++) {
                    LogUtils.i(TAG, i + "===状态===" + infos[i].getState() + "  " + i + "===类型===" + infos[i].getTypeName());
                    if (infos[i] != null && infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 过滤限制名字长度
     */
    public static String filterNickName(String strName) {
        String nickName = strName;
        if (nickName != null && nickName.length() > 12) {
            nickName = nickName.substring(0, 12) + "...";

        }
        return nickName;
    }

    /**
     * Same test as isNetEnable, but also shows a toast when offline so callers can simply return
     * on false.
     */
    public static boolean isNetEnableTips(Context context) {
        boolean isNetEnable = true;
        if (!GenseeUtils.isNetEnable(context)) {
            isNetEnable = false;
            ToastUtils.showCommonToast(context.getResources().
                    getString(R.string.video_no_net_retry_tips));
        }

        return isNetEnable;
    }



    /**
     * Year of the current time in the default time zone, as a decimal string.
     */
    public static String getCurrentYear() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        return year + "";
    }



    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the existing task before TmpActivity
     * starts, and the caller is finished as well.
     */
    public static void exitApp(Activity activity) {
        //退出APP
        Intent intent = new Intent(activity, TmpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

}
