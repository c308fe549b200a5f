/*
 * Host callback run on leaving a room, given the activity showing at that moment.
 */
package com.cylatra.sdk;

import android.app.Activity;

public interface OnMeetingListener {
    /**
     * 离开房间监听器，调用方应该实现这个接口的onExit()方法，做一些退出时的操作
     */
    void onExit(Activity activity);
}
