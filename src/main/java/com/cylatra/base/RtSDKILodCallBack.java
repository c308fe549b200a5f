/*
 * Receives the SDK's ILodCallBack events. Start and stop update the shared lod flag in
 * InitializationEvent and post an event through RtSDKLive.getInstance(). Pause posts an event
 * without touching the flag. Add, fail, remove and skip are only logged, and playing is ignored.
 */
package com.cylatra.base;

import com.gensee.callback.ILodCallBack;
import com.gensee.routine.LiveodItem;
import com.cylatra.entity.EventBusType;
import com.cylatra.holder.InitializationEvent;
import com.cylatra.utils.LogUtils;

public class RtSDKILodCallBack implements ILodCallBack {
    private final static String TAG = "RtSDKILodCallBack";

    @Override
    public void onLodAdd(LiveodItem item) {
        Log(TAG, "onLodAdd ..");
    }

    @Override
    public void onLodFailed(String reason) {
        Log(TAG, "onLodFailed ..." + reason);
    }

    @Override
    public void onLodPause(LiveodItem item) {
        Log(TAG, "onLodPause ...");
        // Pause leaves the InitializationEvent lod flag unchanged, so it still reads true after a
        // start.
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnLodCallBack.TYPE_LOD_PAUSE, null, null);
    }

    @Override
    public void onLodPlaying(LiveodItem item) {

    }

    @Override
    public void onLodRemove(String id) {
        Log(TAG, "onLodRemove ..." + id);
    }

    @Override
    public void onLodSkip(LiveodItem item) {
        Log(TAG, "onLodSkip ...");
    }

    @Override
    public void onLodStart(LiveodItem item) {
        Log(TAG, "onLodStart ...");
        // The flag is set before the event is posted, so subscribers that query
        // InitializationEvent see the new state. The same order is kept in onLodStop.
        InitializationEvent.getInstance().setLod(true);
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnLodCallBack.TYPE_LOD_START, null, null);
    }

    @Override
    public void onLodStop(LiveodItem item) {
        Log(TAG, "onLodStop ...");
        InitializationEvent.getInstance().setLod(false);
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnLodCallBack.TYPE_LOD_STOP, null, null);
    }


    private void Log(String tag, String info) {
        LogUtils.i(tag, info);
    }
}
