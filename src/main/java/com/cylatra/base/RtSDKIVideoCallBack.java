/*
 * Receives the SDK's video callbacks. Frames, activation and join go straight to the
 * OnVideoDataCallBack given at construction. Camera open/close, a successful join, leave, display
 * and undisplay are posted on EventBus's default bus through this class's own sendEventBusMessage.
 * Joined user ids are also tracked in VideoCameraManager: they are added on join and removed on
 * leave.
 */
package com.cylatra.base;

import com.gensee.callback.IVideoCallBack;
import com.gensee.routine.UserInfo;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.holder.VideoCameraManager;
import com.cylatra.utils.LogUtils;

import de.greenrobot.event.EventBus;

/**
 * 视频回调
 *
 */
public class RtSDKIVideoCallBack implements IVideoCallBack {
    private final static String TAG = "RtSDKIVideoCallBack";

    /**
     * May be null. Frame, activation and join notices are then not forwarded, though the rest of
     * each handler still runs.
     */
    private OnVideoDataCallBack callBack;

    /**
     * Id from the latest onVideoDisplay. In this class it is only written and logged.
     */
    private long mActiveId;


    public RtSDKIVideoCallBack(OnVideoDataCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onVideoActived(UserInfo userInfo, boolean isActive) {
        if (callBack != null) {
            callBack.onVideoActived(userInfo, isActive);
        }
        // userInfo is dereferenced only after the listener has run, so a null userInfo throws
        // NullPointerException after forwarding. onVideoJoin does the same.
        final long id = userInfo.getId();
        Log(TAG, "onVideoActived:" + isActive + " id : " + id);
    }

    @Override
    public void onVideoCameraAvailiable(boolean arg0) {
        Log(TAG, "onVideoCameraAvailiable:" + arg0);
    }

    @Override
    public void onVideoCameraOpened() {
        Log(TAG, "onVideoCameraOpened");
        this.sendEventBusMessage(EventBusType.TYPE_VIDEO_OPEN_CAMERA, null, null);
    }

    @Override
    public void onVideoCameraClosed() {
        Log(TAG, "onVideoCameraClosed");
        this.sendEventBusMessage(EventBusType.TYPE_VIDEO_CLOSE_CAMERA, null, null);
    }

    @Override
    public void onVideoDataRender(long videoId, int width, int height, int rotation, float angle, byte[] displayData) {
        if (callBack != null) {
            callBack.onVideoDataRender(videoId, width, height, rotation, angle, displayData);
        }
    }

    @Override
    public void onVideoJoin(UserInfo userInfo) {

        if (callBack != null) {
            callBack.onVideoJoin(userInfo);
        }
        final long id = userInfo.getId();
        Log(TAG, "onVideoJoin:" + id);
        // Registers the joining id with VideoCameraManager; onVideoLeave removes it again.
        VideoCameraManager.getInstance().add(id);
    }

    @Override
    public void onVideoJoinConfirm(boolean ret) {
        Log(TAG, "onVideoJoinConfirm : " + ret);
        // Only a successful join is posted. The event type comes from the nested OnVideoCallBack
        // group, not from the top-level constants.
        if (ret) {
            this.sendEventBusMessage(EventBusType.OnVideoCallBack.TYPE_VIDEO_JOIN_CONFIRM, null, null);
        }
    }

    @Override
    public void onVideoLeave(long id) {
        // Posts before removing the id, so subscribers delivered on the posting thread still find
        // it in VideoCameraManager. The id arrives as a boxed Long.
        this.sendEventBusMessage(EventBusType.TYPE_VIDEO_LEAVE, null, id);
        Log(TAG, "onVideoLeave id:" + id);
        VideoCameraManager.getInstance().removeId(id);
    }

    @Override
    public void onVideoDisplay(UserInfo userInfo) {
        // Stores the id before posting it. A null userInfo throws NullPointerException here,
        // before any event is sent.
        mActiveId = userInfo.getId();
        Log(TAG, "onVideoDisplay id : " + mActiveId);
        this.sendEventBusMessage(EventBusType.TYPE_VIDEO_NOT_MYSLEF_ID_DISPLAY, null, mActiveId);
    }

    @Override
    public void onVideoUndisplay(long id) {
        Log(TAG, "onVideoUndisplay:" + id);
        this.sendEventBusMessage(EventBusType.TYPE_VIDEO_NOT_MYSLEF_ID_UNDISPLAY, null, id);
    }

    public interface OnVideoDataCallBack {
        void onVideoDataRender(long id, int width, int height, int rotation, float angle, byte[] data);

        void onVideoActived(UserInfo userInfo, boolean isActive);

        void onVideoJoin(UserInfo userInfo);
    }

    /**
     * Wraps the type, string and object in a new EventBusObject and posts it to the default
     * EventBus. Every caller in this class passes null for strInfo.
     */
    public void sendEventBusMessage(int what, String strInfo, Object extraMsg) {
        EventBusObject eventBusObject = new EventBusObject();
        eventBusObject.setType(what);
        eventBusObject.setStrInfo(strInfo);
        eventBusObject.setObj(extraMsg);
        EventBus.getDefault().post(eventBusObject);
    }

    private void Log(String tag, String info) {
        LogUtils.i(tag, info);
    }

}
