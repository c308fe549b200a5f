/*
 * Routes each of the three leave-related navigation calls to onLeaveUI, which passes the current
 * activity to the stored OnMeetingListener.
 */
package com.cylatra.sdk;

import android.app.Activity;

public class SdkUIController {
    private OnMeetingListener listener;

    public SdkUIController() {

    }

    public SdkUIController(OnMeetingListener listener) {
        this.listener = listener;
    }

    public void onRoomLeaveActivity(Activity currentAc, boolean anchorOutRoomClosedRoom) {
        onLeaveUI(currentAc);
    }

    public void skipToSplashActivity(Activity currentAc) {
        onLeaveUI(currentAc);
    }

    public void skipToReLoginWatchActivity(Activity currentAc) {
        onLeaveUI(currentAc);
    }

    /**
     * 通知调用方已离开房间
     */
    private void onLeaveUI(Activity currentAc) {
        // With the no-argument constructor or a null listener, every leave call does nothing
        // instead of failing.
        if (listener != null) {
            listener.onExit(currentAc);
        }
    }


    public boolean isFrameWork() {
        return true;
    }

}
