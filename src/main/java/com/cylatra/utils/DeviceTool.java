package com.cylatra.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备相关工具
 */
public class DeviceTool {

    /**
     * Formats the time in milliseconds with the given pattern, e.g. "yyyyMMddHHmmss".
     */
    public static String getDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
