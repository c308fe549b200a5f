/*
 * A lazily created singleton that queues EventBusObject messages while it is armed and later posts
 * them all to the default greenrobot EventBus. Callers arm it with init, queue messages with
 * addEventMsg, flush them with sendEventBusMsg, and disarm and empty it with clearData. The queue
 * is a plain ArrayList shared by every caller of getInstance.
 */
package com.cylatra.holder;

import com.cylatra.entity.EventBusObject;
import com.cylatra.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EventBusDelayInstance {

    private final static String TAG = "EventBusDelayInstance";

    private static EventBusDelayInstance instance;

    /**
     * Gate for addEventMsg; it is false at creation and after clearData, and true after init.
     */
    private boolean isFirstInit = false;

    private List<EventBusObject> mList = new ArrayList<>();

    private EventBusDelayInstance(){

    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads from both creating one.
     */
    public static EventBusDelayInstance getInstance(){
        if (instance == null){
            synchronized (EventBusDelayInstance.class){
                if (instance ==null){
                    instance = new EventBusDelayInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Before init, or after clearData, the message is dropped silently. Otherwise it is wrapped
     * and appended, so two identical calls queue two entries.
     */
    public void addEventMsg(int type, String info, Object obj){
        if (isFirstInit){
            EventBusObject o = new EventBusObject();
            o.setType(type);
            o.setStrInfo(info);
            o.setObj(obj);
            mList.add(o);

            Log("addEventMsg...");
        }
    }

    /**
     * Posts in insertion order but leaves the list as it is, so a second call posts the same
     * messages again until clearData empties it.
     */
    public void sendEventBusMsg(){
        for (int i = 0; i < mList.size(); i++){
            EventBusObject o = mList.get(i);
            EventBus.getDefault().post(o);
        }
        Log("sendEventBusMsg...mList.size : " + mList.size());
    }

    public void clearData(){
        isFirstInit = false;
        mList.clear();

        Log("clearData...");
    }

    public void init(){
        isFirstInit = true;
        Log("回复状态...");
    }

    private void Log(String msg){
        LogUtils.i(TAG, msg);
    }

}
