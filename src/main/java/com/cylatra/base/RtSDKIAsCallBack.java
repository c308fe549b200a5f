/*
 * Receives the SDK's IAsCallBack events. Frame data goes straight to the OnAsDataCallBack given at
 * construction. The begin, end and join-confirm events become event-bus messages with no payload,
 * posted through RtSDKLive.getInstance().
 */
package com.cylatra.base;

import com.gensee.callback.IAsCallBack;
import com.cylatra.entity.EventBusType;
import com.cylatra.utils.LogUtils;

/**
 * 桌面回调
 *
 */
public class RtSDKIAsCallBack implements IAsCallBack {
    private final static String TAG = "RtSDKIAsCallBack";
    // 接口
    private OnAsDataCallBack callBack;

    public RtSDKIAsCallBack(OnAsDataCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onAsData(byte[] datas, int width, int height) {
        if (callBack != null) {
            callBack.onAsData(datas, width, height);
        }
    }

    @Override
    public void onAsBegin(long srcId) {
        // srcId is only logged; subscribers to the begin event do not receive it.
        Log(TAG, "onAsBegin id : " + srcId);
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_BROADCASTING_BEGIN_CALL_BACK, null, null);
    }

    @Override
    public void onAsEnd() {
        Log(TAG, "onAsEnd...");
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_BROADCASTING_END_CALL_BACK, null, null);
    }

    @Override
    public void onAsJoinConfirm(boolean ret) {
        // Posts the confirm event whether ret is true or false, so subscribers cannot tell a
        // failed join from a successful one.
        Log(TAG, "onAsJoinConfirm ret : " + ret);
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_AS_DATA_JOIN_CONFIRM, null, null);
    }

    public interface OnAsDataCallBack {
        void onAsData(byte[] datas, int width, int height);
    }

    private void Log(String tag, String info) {
        LogUtils.i(tag, info);
    }
}
