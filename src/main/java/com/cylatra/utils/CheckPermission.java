/*
 * Checks whether the first camera can really be opened and reports failure to a registered
 * listener. It opens camera 0, then reads the private native handle field of the returned Camera
 * by reflection; a zero handle, a null camera or any exception counts as failure. There is no
 * success callback, so success shows only as the absence of a failure call. The listener must be
 * set with setCameraListener before checkCameraPermission runs.
 */
package com.cylatra.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.lang.reflect.Field;

public class CheckPermission {
    private static final String TAG = "CheckPermission";

    /**
     * Holds the camera only while a check runs; each exit path of checkCameraPermission sets it
     * back to null.
     */
    private Camera mCamera;
    private Context mContext;
    /**
     * When null, failures are noticed but reported to no one.
     */
    private CameraPermissionListener mCameraListener;

    public void checkCameraPermission(Context context) {
        mContext = context;

        // Id 0 is the first camera the device lists.
        int cameraId = 0;
        try {
            mCamera = Camera.open(cameraId);
            if (null != mCamera) {
                log("camera is not null");
                // 原生句柄为 0 说明相机并未真正打开
                Class clazz = mCamera.getClass();
                // If the field does not exist, the exception lands in the catch block below and is
                // reported as a failure.
                Field field = clazz.getDeclaredField("mNativeContext");
                field.setAccessible(true);
                Object object = field.get(mCamera);
                // The handle may be boxed as Integer or Long, so both are tested; any other type
                // is treated as an opened camera.
                if (object instanceof Integer) {
                    int value = (Integer) object;
                    if (0 == value) {
                        if (null != mCameraListener) {
                            mCameraListener.onCameraPermissionFail();
                        }
                        mCamera = null;
                        return;
                    }
                } else if (object instanceof Long) {
                    long value = (Long) object;
                    if (0 == value) {
                        if (null != mCameraListener) {
                            mCameraListener.onCameraPermissionFail();
                        }
                        mCamera = null;
                        return;
                    }
                }

                // A non-zero handle means the open worked, so the camera is released at once and
                // the check holds no device.
                mCamera.release();
                mCamera = null;
            } else {
                log("camera open fail");
                if (null != mCameraListener) {
                    mCameraListener.onCameraPermissionFail();
                }
            }
        } catch (Exception e) {
            // Camera.open throws a RuntimeException when it cannot connect, which is how a denied
            // camera usually shows up here.
            log("open camera: " + Log.getStackTraceString(e));

            if (null != mCamera) {
                mCamera.release();
            }
            mCamera = null;

            if (null != mCameraListener) {
                mCameraListener.onCameraPermissionFail();
            }
        }
    }

    public void setCameraListener(CameraPermissionListener listener) {
        mCameraListener = listener;
    }

    public interface CameraPermissionListener {
        void onCameraPermissionFail();
    }

    private void log(String content){
        LogUtils.i(TAG, content);
    }


}
