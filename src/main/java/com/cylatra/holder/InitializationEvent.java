/*
 * An eagerly created singleton that holds a reconnecting flag for the current session. For a host
 * login, it also enables public chat in the room.
 */
package com.cylatra.holder;

import com.gensee.room.RtSdk;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.base.RtSDKLive;
import com.cylatra.utils.LogUtils;

/**
 * 描述：初始化类，用来回复一些app不同情况下的配置信息
 */

public class InitializationEvent {

    private static final String TAG = "InitializationEvent";

    /**
     * Created during class initialization, so getInstance needs no locking.
     */
    private static final InitializationEvent instance = new InitializationEvent();

    // 是否是断线重连
    private boolean isLod = false;

    private InitializationEvent(){

    }

    public static InitializationEvent getInstance(){
        return instance;
    }

    /**
     * Only a host login writes KEY_ENABLE_PUBLIC_CHAT=1 to the room; for other users nothing is
     * sent.
     */
    public void initChatValue(){
         RtSdk rtSdk = RtSDKLive.getInstance().getRtSDK();
         if(NetMettingApplication.getInstance().isHostLogin()){
             rtSdk.roomSetData(RtSDKLive.KEY_ENABLE_PUBLIC_CHAT, 1L, null);
             log("initChatValue room.enable.public.chat : 1");
         }
    }

    /**
     * Resets the reconnecting flag to false, so later isLod checks treat the session as a fresh
     * connection.
     */
    public void initReconnecting(){
        setLod(false);
    }

    public boolean isLod() {
        return isLod;
    }

    public void setLod(boolean lod) {
        this.isLod = lod;
    }

    private void log(String log){
        LogUtils.i(TAG, log);
    }

}
