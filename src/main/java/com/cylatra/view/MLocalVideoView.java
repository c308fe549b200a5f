/*
 * Hosts the preview surface for a VideoCapture and forwards most ILocalVideoView calls to it.
 * Surface callbacks drive the capture. Creation registers this view as the capture callback and
 * signals that a surface is available. A size change restarts the preview if a camera exists, and
 * otherwise only stores the holder. Destruction releases the camera and unregisters the callback.
 * The capture attaches its preview through onSetPreviewHolder, which uses the stored holder, so
 * frames can be shown only while a surface exists.
 */
package com.cylatra.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.gensee.utils.GenseeLog;
import com.gensee.videoparam.IVideoCoreInterface;
import com.gensee.videoparam.OnVideoHardEncodeDataCallback;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.VideoCapture;
import com.cylatra.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Surface view that leaves capture to a VideoCapture and reaches its non-public steps
 * (surfaceAvailable, rePreView, releaseCamera, cameraOpen) by name through reflection on
 * VideoCapture, which declares them (capture is an anonymous subclass). Reflection failures are
 * logged and otherwise ignored.
 */
public class MLocalVideoView extends SurfaceView implements SurfaceHolder.Callback, ILocalVideoView, VideoCapture.OnCaptureCallBack {

    private static final String TAG = "LocalVideoHolder";
    /**
     * Set on surface creation or change and cleared on destruction. onSetPreviewHolder refuses to
     * attach a preview while it is null.
     */
    private SurfaceHolder mHolder;
    private VideoCapture capture;

    public MLocalVideoView(Context context) {
        this(context, null);
    }

    public MLocalVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MLocalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SurfaceHolder holder = getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        // The anonymous capture reports no autofocus and no flash support, and it ignores flash
        // and touch-focus requests.
        capture = new VideoCapture() {
            @Override
            public boolean isSupportFocusAuto() {
                return false;
            }

            @Override
            public boolean isSupportFlashOnOrOff() {
                return false;
            }

            @Override
            public void switchFlashOnOrOff(boolean flash) {

            }

            @Override
            public void focusOnTouch(double x, double y, int width, int height, int touchWidth, int touchHeight) {

            }
        };
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The new width and height are not passed on. With a camera present, the preview is
        // restarted instead of resized here.
        Camera camera = capture.getCamera();
        if (camera != null) {
            reflexRePreView(camera);
        } else {
            mHolder = holder;
        }
    }

    private void reflexRePreView(Camera camera) {
        LogUtils.i(TAG, "reflexRePreView...");
        Class<? extends VideoCapture> aClass = VideoCapture.class;
        try {
            Field mPreviewRunning = aClass.getDeclaredField("mPreviewRunning");
            mPreviewRunning.setAccessible(true);
            // When the capture's private flag says a preview is running, the frame callback is
            // detached before rePreView restarts it.
            if (mPreviewRunning.getBoolean(capture)) {
                camera.setPreviewCallback(null);
            }
            Method rePreView = aClass.getDeclaredMethod("rePreView");
            rePreView.setAccessible(true);
            rePreView.invoke(capture);

        } catch (Exception e) {
            LogUtils.i(TAG, "reflexRePreView Exception...");
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The callback and holder are set before surfaceAvailable runs. If the capture calls
        // onSetPreviewHolder during that call, it finds the holder already present.
        capture.setOnCaptureCallBack(this);
        mHolder = holder;
        reFlexSurfaceAvailable();

        GenseeLog.d(TAG, "surfaceCreated ");
    }

    private void reFlexSurfaceAvailable() {
        Class<? extends VideoCapture> aClass = VideoCapture.class;
        try {
            Method surfaceAvailable = aClass.getDeclaredMethod("surfaceAvailable");
            surfaceAvailable.setAccessible(true);
            surfaceAvailable.invoke(capture);
        } catch (Exception e) {
            LogUtils.i(TAG, "reFlexSurfaceAvailable Exception...");
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released while this view is still the callback; the callback and holder
        // are cleared afterwards.
        reFlexReleaseCamera();
        capture.setOnCaptureCallBack(null);
        mHolder = null;

        GenseeLog.d(TAG, "surfaceDestroyed ");
    }

    private void reFlexReleaseCamera() {
        Class<? extends VideoCapture> aClass = VideoCapture.class;
        try {
            Method releaseCamera = aClass.getDeclaredMethod("releaseCamera");
            releaseCamera.setAccessible(true);
            releaseCamera.invoke(capture);
        } catch (Exception e) {
            LogUtils.i(TAG, "reFlexReleaseCamera Exception...");
            e.printStackTrace();
        }

    }

    /**
     * True from surfaceCreated or surfaceChanged until surfaceDestroyed.
     */
    @Override
    public boolean isHolderCreated() {
        return null != mHolder;
    }

    public boolean open(Object param) {
        // The parameters go to the capture at once, with no video core. The camera itself is
        // opened later on the UI thread.
        capture.open(param, null);
        post(new Runnable() {
            @Override
            public void run() {
                if (MLocalVideoView.this.getVisibility() != View.VISIBLE) {
                    MLocalVideoView.this.setVisibility(View.VISIBLE);
                }
                reFlexCameraOpen();
            }
        });
        // Always false; the camera opens asynchronously.
        return false;
    }

    private void reFlexCameraOpen() {
        Class<? extends VideoCapture> aClass = VideoCapture.class;
        try {
            Method cameraOpen = aClass.getDeclaredMethod("cameraOpen");
            cameraOpen.setAccessible(true);
            cameraOpen.invoke(capture);
        } catch (Exception e) {
            LogUtils.i(TAG, "reFlexCameraOpen Exception...");
            e.printStackTrace();
        }
    }

    @Override
    public boolean isCameraSwitchEnable() {
        return capture.isCameraSwitchEnable();
    }

    @Override
    public void doCameraSwitch() {
        capture.doCameraSwitch();
    }

    @Override
    public int getOrientation() {
        return capture.getOrientation();
    }

    @Override
    public void setOrientation(int orientation) {
        capture.setOrientation(orientation);
    }

    @Override
    public boolean close() {
        return capture.close();
    }

    @Override
    public Camera getCamera() {
        return capture.getCamera();
    }

    @Override
    public void focusOnTouch(double x, double y, int width, int height, int touchWidth, int touchHeight) {

    }

    @Override
    public boolean isSupportFocusAuto() {
        return false;
    }

    @Override
    public boolean isSupportFlashOnOrOff() {
        return false;
    }

    @Override
    public void switchFlashOnOrOff(boolean flash) {

    }

    @Override
    public void setOnCameraPermissionListener(OnCameraPermissionListener onCameraPermissionListener) {
        capture.setOnCameraPermissionListener(onCameraPermissionListener);
    }

    @Override
    public void setOnCameraInfoListener(OnCameraInfoListener onCameraInfoListener) {
        capture.setOnCameraInfoListener(onCameraInfoListener);
    }

    /**
     * Returns false when there is no camera or no surface yet. An IOException from
     * setPreviewDisplay propagates to the capture.
     */
    @Override
    public boolean onSetPreviewHolder(Camera camera) throws IOException {
        if (null == camera || null == mHolder) {
            return false;
        }
        camera.setPreviewDisplay(mHolder);
        return true;
    }

    @Override
    public void setHardEncode(boolean isHardEncode) {
        capture.setHardEncode(isHardEncode);
    }

    @Override
    public void setVideoCore(IVideoCoreInterface ivCore) {

    }

    @Override
    public SurfaceTexture getSurfaceTexTure() {
        return null;
    }

    @Override
    public void setBitRate(int bitrate) {

    }

    @Override
    public void setFps(int fps) {

    }

    @Override
    public void setVideoSize(int width, int height) {
        // The view's context is passed along with the requested size.
        capture.setVideoSize(getContext(), width, height);
    }

    @Override
    public void forceKeyFrame() {

    }

    /**
     * This overload does nothing and returns false; the single-argument open is the one that
     * starts capture.
     */
    @Override
    public boolean open(Object param, IVideoCoreInterface ivCore) {
        return false;
    }

    @Override
    public boolean isVideoHardEncode() {
        return false;
    }

    @Override
    public void setHardEncodeDataCallback(OnVideoHardEncodeDataCallback onVideoHardEncodeDataCallback) {

    }

    @Override
    public void release() {

    }
}
