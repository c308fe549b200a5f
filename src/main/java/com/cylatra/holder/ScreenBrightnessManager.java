/*
 * Reads and writes the system-wide brightness mode and level through Settings.System, and sets
 * brightness for one Activity window. Exceptions from the settings calls are caught and printed.
 * Callers then get a default value or no change instead of an exception.
 */
package com.cylatra.holder;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class ScreenBrightnessManager {

    /**
     * Must be an Activity for setScreenBrightness. The settings methods accept any Context.
     */
    private Context mContext;

    public ScreenBrightnessManager(Context context) {
        super();
        this.mContext = context;
    }

    public int getAutoScrrenMode() {
        return Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public int getManualScrrenMode() {
        return Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
    }

    public int getScreenMode() {
        // Falls back to automatic mode when the value cannot be read.
        int screenMode = getAutoScrrenMode();
        try {
            screenMode = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return screenMode;
    }

    public int getScreenBrightness() {
        // Falls back to 100 when the level cannot be read. System levels run from 0 to 255.
        int screenBrightness = 100;
        try {
            screenBrightness = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    public void setScreenMode(int mode) {
        try {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveScreenBrightness(int brightness) {
        try {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScreenBrightness(int brightness) {
        // Throws ClassCastException if the context is not an Activity. Only this window changes,
        // not the system setting.
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // Maps 0–255 onto 0–1, so 128 gives about 0.5. A negative input gives a negative value,
        // which the window treats as no override, following the system level.
        attr.screenBrightness = brightness / 255.0F;
        window.setAttributes(attr);
    }
}
