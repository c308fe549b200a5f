/*
 * Reads the accelerometer, sorts each reading into one of four orientation codes, and keeps the
 * latest code in the static DEGREE, which every instance shares. An EventBus message is posted
 * through RtSDKLive only when the code changes. The message carries no payload, so receivers read
 * DEGREE and turn it into a rotation angle with getDegree, getBackDegree or getLandFaceDegree.
 * Callers construct the object, then call startSensorEvent, then stopSensorEvent.
 */
package com.cylatra.holder;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusType;

public class CustomSensorEvent {

    private static final String TAG = "CustomSensorEventListener";

    private Context mContext;
    private Handler mHandler;
    private SensorManager mManager;
    private Sensor mSensor;
    private AccelerometerSensorEvent mSensorEvent;

    /**
     * Orientation codes 1 to 4 are the only values the listener writes into DEGREE; the spelling
     * of the names is part of the public API.
     */
    public static final int ORIENTATION_POSITIVE_X = 1;
    public static final int ORIENTATION_NAGETIVE_X = 2;
    public static final int ORIENTATION_POSITIVE_Y = 3;
    public static final int ORIENTATION_NAGETIVE_Y = 4;

    /**
     * Starts at 0, which matches none of the four codes, so the first sensor event after loading
     * always counts as a change and posts a message. It keeps its last value after
     * stopSensorEvent.
     */
    public static int DEGREE;

    /**
     * Per-instance scratch value for the code being computed; it is -1 until the first event
     * arrives.
     */
    private int tempDegree = -1;

    public CustomSensorEvent(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorEvent = new AccelerometerSensorEvent();
    }

    public void startSensorEvent() {
        // getDefaultSensor returns null on a device without an accelerometer; registration then
        // fails and registered is false.
        boolean registered = mManager.registerListener(mSensorEvent, mSensor, SensorManager.SENSOR_DELAY_UI);
        log("registerListener : " + registered);
    }

    /**
     * Unregisters this one listener from every sensor it was registered for. Any exception is only
     * printed, so stopping twice or before start does not throw to the caller.
     */
    public void stopSensorEvent() {
        try{
            mManager.unregisterListener(mSensorEvent);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }

    public class AccelerometerSensorEvent implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Android reports the x, y and z acceleration at indices 0, 1 and 2, in m/s² with
            // gravity included.
            float x, y, z;
            x = event.values[0];
            y = event.values[1];
            z = event.values[2];

            // Gravity is about 9.8, so an axis reading above 5 in magnitude is the one pointing
            // mostly down. X is tested first and wins ties: x=7, y=6 gives POSITIVE_X. A device
            // lying flat (x=0.2, y=0.3, z=9.8) falls to the else branch and gets POSITIVE_Y, the
            // same code as upright.
            if (x > 5) {
                tempDegree = ORIENTATION_POSITIVE_X;
            } else if (x < -5) {
                tempDegree = ORIENTATION_NAGETIVE_X;
            } else if (y > 5) {
                tempDegree = ORIENTATION_POSITIVE_Y;
            } else if (y < -5) {
                tempDegree = ORIENTATION_NAGETIVE_Y;
            } else {
                tempDegree = ORIENTATION_POSITIVE_Y;
            }

            // Posting only on change keeps the bus quiet while the device is held still; the
            // message type alone signals that DEGREE moved.
            if (tempDegree != DEGREE) {
                DEGREE = tempDegree;
                RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnSensorListener.TYPE_ON_SENSOR_EVENT, null, null);
            }

            log("AccelerometerSensorEvent x:" + x + "  y:" + y + "  z:" + z);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Maps a code to 0, 180, 90 or 270. Any other value, including the initial DEGREE of 0, falls
     * back to 90; for example DEGREE=4 gives 270.
     */
    public static int getDegree(int orientation) {
        int rotate = 90;
        switch (orientation) {
            case ORIENTATION_POSITIVE_X:
                rotate = 0;
                break;
            case ORIENTATION_NAGETIVE_X:
                rotate = 180;
                break;
            case ORIENTATION_POSITIVE_Y:
                rotate = 90;
                break;
            case ORIENTATION_NAGETIVE_Y:
                rotate = 270;
                break;
        }
        Log.i(TAG, "getDegree rotate : " + rotate);
        return rotate;
    }

    /**
     * Same X mapping as getDegree, but the two Y codes are swapped (POSITIVE_Y gives 270,
     * NAGETIVE_Y gives 90), and unknown codes give 270.
     */
    public static int getBackDegree(int orientation) {
        int rotate = 270;
        switch (orientation) {
            case ORIENTATION_POSITIVE_X:
                rotate = 0;
                break;
            case ORIENTATION_NAGETIVE_X:
                rotate = 180;
                break;
            case ORIENTATION_POSITIVE_Y:
                rotate = 270;
                break;
            case ORIENTATION_NAGETIVE_Y:
                rotate = 90;
                break;
        }
        Log.i(TAG, "getDegree rotate : " + rotate);
        return rotate;
    }

    /**
     * Both the X pair (POSITIVE_X gives 180, NAGETIVE_X gives 0) and the Y pair follow
     * getBackDegree's swap; unknown codes give 270.
     */
    public static int getLandFaceDegree(int orientation) {
        int rotate = 270;
        switch (orientation) {
            case ORIENTATION_POSITIVE_X:
                rotate = 180;
                break;
            case ORIENTATION_NAGETIVE_X:
                rotate = 0;
                break;
            case ORIENTATION_POSITIVE_Y:
                rotate = 270;
                break;
            case ORIENTATION_NAGETIVE_Y:
                rotate = 90;
                break;
        }
        Log.i(TAG, "getDegree rotate : " + rotate);
        return rotate;
    }

}
