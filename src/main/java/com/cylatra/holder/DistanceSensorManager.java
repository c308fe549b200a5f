/*
 * Watches the proximity sensor and turns every reading into one of two Handler messages, near or
 * far. The Handler passed in at construction receives them on its own thread. A boolean records
 * whether start or stop was called last.
 */
package com.cylatra.holder;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.cylatra.utils.LogUtils;

public class DistanceSensorManager {

    private static final String TAG = "DistanceSensorManager";

    /**
     * These are the message.what values sent to the Handler; the receiving Handler must switch on
     * these same constants.
     */
    public static final int TYPE_NEAR_SCREEN = 0x6001;

    public static final int TYPE_FAR_AWAY_SCREEN = 0x6002;

    private Context mContext;
    private SensorManager mManager;
    private Sensor mSensor;
    private DistanceSensorListener mSensorEvent;
    private Handler mHandler;

    /**
     * Tracks only which of start or stop ran last; it is set to true even when registerListener
     * returns false.
     */
    private boolean isDistanceSensorRunning = false;

    public DistanceSensorManager(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mSensorEvent = new DistanceSensorListener();
    }

    public void startSensorEvent() {
        boolean registered = mManager.registerListener(mSensorEvent, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        isDistanceSensorRunning = true;
        log("registerListener : " + registered);
    }

    /**
     * The flag is cleared on both the normal and the exception path, so isSensorRunning reads
     * false after any stop call.
     */
    public void stopSensorEvent() {
        try {
            mManager.unregisterListener(mSensorEvent);
            isDistanceSensorRunning = false;
            log("stopSensorEvent ...");
        } catch (Exception e) {
            e.printStackTrace();
            isDistanceSensorRunning = false;
        }
    }

    public boolean isSensorRunning() {
        return isDistanceSensorRunning;
    }

    private void log(String log) {
        LogUtils.i(TAG, log);
    }

    private class DistanceSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The cast truncates toward zero: a reading of 0.5 becomes 0 and counts as near, while
            // 5.0 counts as far.
            int distance = (int) event.values[0];

            // The maximum range is only logged; the near/far decision below depends on the
            // truncated value alone.
            float maximumRange = mSensor.getMaximumRange();

            log("values[0] : " + distance + "   getMaximumRange : " + maximumRange);

            // A message is sent on every event, not only on changes, so the Handler can receive
            // the same state several times in a row.
            if (distance == 0) {
                mHandler.sendEmptyMessage(TYPE_NEAR_SCREEN);
            } else {
                mHandler.sendEmptyMessage(TYPE_FAR_AWAY_SCREEN);
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }


}
