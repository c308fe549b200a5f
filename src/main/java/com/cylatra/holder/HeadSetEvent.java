/*
 * Reports whether a wired headset is connected by asking AudioManager. It can also register a
 * receiver for the headset plug broadcast, which only logs plug and unplug. Each register should
 * be paired with one unRegister on the same context.
 */
package com.cylatra.holder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

public class HeadSetEvent {

    /**
     * This is the same action string as Intent.ACTION_HEADSET_PLUG.
     */
    private static final String ACTION_HEAD_SET = "android.intent.action.HEADSET_PLUG";

    private static final String TAG = "HeadSetEvent";

    private HeadSetPlugBroadcastReceiver mReceiver;

    private Context mContext;

    public HeadSetEvent (Context context){
        mContext = context;
    }

    /**
     * Speakerphone state is only logged; the result is the wired-headset state alone.
     */
    public boolean checkOn(){
        AudioManager audioManager=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean speakerphoneOn = audioManager.isSpeakerphoneOn();
        boolean headSetOn = audioManager.isWiredHeadsetOn();
        log("speakerphoneOn : " + speakerphoneOn + "     headsetOn : " + headSetOn);

        return headSetOn;
    }

    /**
     * Each call replaces mReceiver with a new receiver, so only the latest one can be removed by
     * unRegister.
     */
    public void register(){
        mReceiver = new HeadSetPlugBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_HEAD_SET);
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * mReceiver is not cleared, and Android throws IllegalArgumentException when a receiver that
     * is no longer registered is unregistered, so call this once per register.
     */
    public void unRegister(){
        if(mReceiver != null){
            mContext.unregisterReceiver(mReceiver);
        }
    }

    private class HeadSetPlugBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent i) {
            if (i == null) {
                return;
            }
            String action = i.getAction();

            if (!ACTION_HEAD_SET.equals(action)) {
                return;
            }

            // State 0 means unplugged and 1 means plugged; other values and intents without the
            // extra are ignored.
            if (i.hasExtra("state")) {
                if (i.getIntExtra("state", 0) == 0) {
                    //耳机没插入。。
                    log("耳机未插入....");

                } else if (1 == i.getIntExtra("state", 0)) {
                    //耳机已经插入
                    log("耳机已插入------");
                }
            }
        }
    }

    private void log(String str){
        Log.i(TAG, str);
    }
}
