package com.cylatra.base;

import com.gensee.callback.IAsCallBack;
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
        // Raw frames go only to the listener given in the constructor. With a null listener they
        // are dropped.
        if (callBack != null) {
            callBack.onAsData(datas, width, height);
        }
    }

    @Override
    public void onAsBegin(long srcId) {
        Log(TAG, "onAsBegin id : " + srcId);
        // Subscribers match on event code 1021, so this number must stay in step with theirs.
        RtSDKLive.getInstance().sendEventBusMessage(1021, null, null);
    }

    @Override
    public void onAsEnd() {
        Log(TAG, "onAsEnd...");
        RtSDKLive.getInstance().sendEventBusMessage(1022, null, null);
    }

    @Override
    public void onAsJoinConfirm(boolean ret) {
        Log(TAG, "onAsJoinConfirm ret : " + ret);
        RtSDKLive.getInstance().sendEventBusMessage(1036, null, null);
    }

    public interface OnAsDataCallBack {
        void onAsData(byte[] datas, int width, int height);
    }

    private void Log(String tag, String info) {
        LogUtils.i(tag, info);
    }
}
