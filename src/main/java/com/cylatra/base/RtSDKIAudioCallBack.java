/*
 * Turns the SDK's audio callbacks into event-bus messages with no payload, sent through
 * RtSDKLive.getInstance(): mic opened or closed, speaker opened or closed, and a successful audio
 * join. Level and mic-availability reports are dropped or only logged.
 */
package com.cylatra.base;

import android.content.Context;

import com.gensee.callback.IAudioCallBack;
import com.cylatra.entity.EventBusType;
import com.cylatra.utils.LogUtils;

/**
 * 语音回调
 */
public class RtSDKIAudioCallBack implements IAudioCallBack {
    private final static String TAG = "RtSDKIAudioCallBack";

    /**
     * Kept for the lifetime of this object and handed back by onGetContext.
     */
    private Context mContext;

    public RtSDKIAudioCallBack(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onAudioMicOpened() {
        Log(TAG, "onAudioMicOpened...");
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_VIDEO_OPEN_MIC, null, null);
    }

    @Override
    public void onAudioMicClosed() {
        Log(TAG, "onAudioMicClosed...");
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_VIDEO_CLOSE_MIC, null, null);
    }

    @Override
    public void onAudioSpeakerOpened() {
        Log(TAG, "onAudioSpeakerOpened...");
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_AUDIO_OPEN_SPEAKER, null, null);

    }

    @Override
    public void onAudioSpeakerClosed() {
        Log(TAG, "onAudioSpeakerClosed...");
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_AUDIO_CLOSE_SPEAKER, null, null);

    }

    /**
     * Audio level reports are ignored here, so nothing downstream receives them.
     */
    @Override
    public void onAudioLevel(int arg0, long arg1) {
    }

    @Override
    public void onAudioMicAvailable(boolean available) {
        Log(TAG, "onAudioMicAvailable:" + available);
    }

    public Context onGetContext() {
        return mContext;
    }

    @Override
    public void onAudioJoinConfirm(boolean ret) {
        Log(TAG, "onAudioJoinConfirm:" + ret);
        // Only a successful join is posted; a failed one is seen in the log and nowhere else.
        if (ret) {
            RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_AUDIO_JOIN_CONFIRM, null, null);
        }
    }

    private void Log(String tag, String info) {
        LogUtils.i(tag, info);
    }
}
