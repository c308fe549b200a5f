package com.cylatra.holder;

import android.content.Context;
import android.util.Log;

public class ScreenEvent {
    private static final ScreenEvent event = new ScreenEvent();
    private static ScreenBrightnessManager mScreenManager;

    private ScreenEvent() {
    }

    public static ScreenEvent getInstance(Context context) {
        // The manager takes the context of each call, so the caller's window is the one set. That
        // context must be an Activity for window brightness to work.
        mScreenManager = new ScreenBrightnessManager(context);

        return event;
    }

    /**
     * -1 means no values have been saved yet.
     */
    private int mOldScreenMode = -1;
    private int mOldScreenBrightness = -1;

    /**
     * 保存距离传感器临界值，0为黑屏
     */
    public void setScreenNearParam() {
        // Saves the current mode and brightness before forcing manual mode and brightness 0, so
        // reset can restore them.
        mOldScreenMode = mScreenManager.getScreenMode();
        mOldScreenBrightness = mScreenManager.getScreenBrightness();
        Log.i("Test","mode : " + mOldScreenMode + "   brightness : " + mOldScreenBrightness);
        mScreenManager.setScreenMode(mScreenManager.getManualScrrenMode());
        mScreenManager.saveScreenBrightness(0);
        mScreenManager.setScreenBrightness(0);
    }

    /**
     * 还原屏幕亮度距离传感器
     */
    public void resetScreenBrightnessParam() {
        // Restores only after setScreenNearParam has saved values. The saved values are kept, so a
        // repeated reset applies them again. The window's own brightness is set below 0 (none), so
        // the window follows the restored system setting, automatic or not.
        if (mOldScreenMode != -1 && mOldScreenBrightness != -1) {
            mScreenManager.saveScreenBrightness(mOldScreenBrightness);
            mScreenManager.setScreenBrightness(-1);
            mScreenManager.setScreenMode(mOldScreenMode);
        }
    }
}
