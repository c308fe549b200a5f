/*
 * Captures camera preview frames on a SurfaceView and hands each frame, with a VideoParam that
 * carries the requested size and rotation, to the room's video event for upload. open() makes the
 * view visible, then after 300 ms stores the VideoParam and runs doCameraOpen. doCameraOpen runs a
 * permission probe, then initCamera to choose and open a camera, then startPreview to size the
 * preview and start it on the surface. The surface callbacks share mCamera, mPreviewRunning,
 * cameraIndex and cameraInfo with that path. If open runs before a surface exists, mPreviewRunning
 * is set so that surfaceCreated opens the camera later, and surfaceDestroyed releases it.
 * cameraLock is held only while opening or releasing a camera.
 */
package com.cylatra.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.gensee.room.RTRoom;
import com.gensee.utils.GenseeLog;
import com.gensee.video.AbsVideoBase;
import com.gensee.videoparam.VideoParam;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusType;
import com.cylatra.holder.CustomSensorEvent;
import com.jaldavex.R;

import java.lang.reflect.Field;
import java.util.List;

public class LocalVideoView extends SurfaceView implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private static final String TAG = "LocalVideoHolder";
    private SurfaceHolder mHolder;
    /**
     * Only ever portrait or landscape. It selects the display orientation (90 or 0) and the base
     * rotate value sent with frames.
     */
    private int orientation = Configuration.ORIENTATION_LANDSCAPE;
    /**
     * Set by open and null until then. caculateRotate, setDegreeParam and onPreviewFrame write or
     * send it, so open must have run first.
     */
    private VideoParam videoParam;
    Object cameraLock = new Object();
    private Camera mCamera = null;
    /**
     * True once a preview has started, and also set by doCameraOpen as a request when no surface
     * exists yet. releaseCamera reads it but never clears it; only closeCamera and failed
     * permission probes do.
     */
    private boolean mPreviewRunning = false;
    /**
     * mWidth and mHeight hold the size requested by the VideoParam. The preview size nearest to it
     * is chosen, not the surface's size.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * A value of -1 means no camera has been chosen, which lets initCamera pick one itself.
     */
    private int cameraIndex = -1;
    /**
     * A reused buffer that Camera.getCameraInfo fills. Its facing field must describe the camera
     * in use for the rotation values to be right.
     */
    private Camera.CameraInfo cameraInfo;
    private boolean isAutoFocus;

    public LocalVideoView(Context context) {
        this(context, null);
    }

    public LocalVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SurfaceHolder holder = getHolder();
        // Push buffers are the surface type older Android versions need for camera preview. Newer
        // versions set it automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        cameraInfo = new Camera.CameraInfo();
        // Registering this view makes the surface lifecycle drive opening and releasing the
        // camera.
        holder.addCallback(this);
    }

    /**
     * Restarts preview on the resized surface. If that throws, the camera is released and reopened
     * once before the next try; if that try throws too, the camera is released. Without a camera,
     * only the holder is kept for a later open.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            if (mPreviewRunning) {
                // The preview is stopped before startPreview rewrites parameters and restarts it.
                this.mCamera.stopPreview();
            }
            autoFocus();
            Log.i(TAG, "surfaceChanged...");
            try {
                // Restarts with the size from the VideoParam; the new surface width and height are
                // ignored.
                startPreview(mWidth, mHeight, holder);
            } catch (Exception e) {
                e.printStackTrace();

                releaseCamera();

                initCamera(holder);
                autoFocus();
                try {
                    startPreview(mWidth, mHeight, holder);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    releaseCamera();
                }
                Log.i(TAG, "surfaceChanged..Exception..");
            }

        } else {
            mHolder = holder;
            Log.i(TAG, "surfaceChanged..camera is null..");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // checkPermission releases any camera and probes camera 0. On failure the holder is not
        // stored, so isHolderCreated stays false.
        if (!checkPermission()) {
            return;
        }
        mHolder = holder;
        // The flag means open asked for preview before this surface existed. initCamera only opens
        // the camera, and the preview then starts in surfaceChanged because mCamera is no longer
        // null.
        if (mPreviewRunning) {
            initCamera(holder);
        }

        GenseeLog.d(TAG, "surfaceCreated ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // mPreviewRunning is left set, so a later surfaceCreated reopens the camera.
        releaseCamera();
        mHolder = null;

        GenseeLog.d(TAG, "surfaceDestroyed ");
    }

    /**
     * Two passes over the sizes. The first keeps only sizes within 0.05 of the target aspect ratio
     * and picks the height closest to h. If none qualifies, the second pass picks the closest
     * height at any ratio. For a 640x480 target (ratio 1.333) and sizes 1280x720, 800x600 and
     * 320x240, the first size is skipped, 800x600 differs by 120 and 320x240 by 240, so 800x600
     * wins. Strict comparison keeps the earlier size on ties. A null or empty list yields null.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.05;
        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        double tmpminDiff = Double.MAX_VALUE;
        double targetRatio = (double) w / h;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < tmpminDiff) {
                optimalSize = size;
                tmpminDiff = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        ((AbsVideoBase) RTRoom.getIns().getVideoEvent()).sendVideoData(data, videoParam); // 数据上传
    }

    /**
     * Portrait gives rotate 90 for a front camera and 270 otherwise; landscape gives 0. It reads
     * cameraInfo, so that must already be filled for the active camera.
     */
    private void caculateRotate() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                videoParam.rotate = 90;
            } else {
                videoParam.rotate = 270;
            }
        } else {
            videoParam.rotate = 0;
        }
    }

    public boolean isCameraSwitchEnable() {
        int numCamera = Camera.getNumberOfCameras();
        return numCamera > 1;
    }

    public void doCameraSwitch() {
        // Checked before checkPermission, which releases the running camera.
        int numCamera = Camera.getNumberOfCameras();
        if (numCamera < 2) {
            GenseeLog.w("this divice can't switch camera");
            return;
        }
        if (!checkPermission()) {
            return;
        }
        // checkPermission leaves mPreviewRunning set on success, so this still reflects whether a
        // preview was running before the probe.
        if (!mPreviewRunning) {
            GenseeLog.w("this divice didn't open camera");
            return;
        }

        releaseCamera();

        // Cycles through indices: with two cameras, 1 becomes 0 and -1 becomes 0.
        int index = (cameraIndex + 1) % numCamera;
        // cameraInfo is refreshed before caculateRotate so the rotation follows the new camera's
        // facing.
        Camera.getCameraInfo(index, cameraInfo);

        caculateRotate();

        mCamera = openCamera(index);
        if (null == mCamera) {
            return;
        }

        initParams();

        if (!startPreview(mWidth, mHeight, mHolder)) {
            return;
        }

        // The index is committed only after the preview starts. On any earlier return the camera
        // stays released and the old index is kept.
        this.cameraIndex = index;
    }

    private boolean doCameraClose() {
        return closeCamera();
    }

    private boolean closeCamera() {
        boolean ret = releaseCamera();
        // Clearing the flag stops surfaceCreated from reopening the camera. The result is always
        // true because releaseCamera always returns true.
        mPreviewRunning = false;
        return ret;
    }

    private boolean doCameraOpen() {
        // A failed probe returns true here, and checkPermission has already cleared
        // mPreviewRunning. open ignores this result.
        if (!checkPermission()) {
            return true;
        }
        if (!initCamera(mHolder)) {
            // Without a surface yet, preview is marked wanted so surfaceCreated opens the camera.
            if (mHolder == null) {
                mPreviewRunning = true;
            }
            return false;
        }

        // Runs after initCamera has filled cameraInfo for the opened camera.
        caculateRotate();

        if (!startPreview(mWidth, mHeight, mHolder)) {
            return false;
        }
        return true;
    }

    private boolean startPreview(int width, int height, SurfaceHolder holder) {
        if (holder == null) {
            return false;
        }

        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // A null result, from an empty size list, would make the next line throw, so the camera
        // must report at least one size.
        Camera.Size optimalSize = getOptimalPreviewSize(supportedPreviewSizes, width, height);

        parameters.setPreviewSize(optimalSize.width, optimalSize.height);
        parameters.setPreviewFormat(ImageFormat.YV12);
        GenseeLog.d(TAG, "optimalSize w =  " + optimalSize.width + " h = " + optimalSize.height);

        mCamera.setParameters(parameters);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCamera.setDisplayOrientation(90);
        } else {
            mCamera.setDisplayOrientation(0);
        }
        // Frames reach onPreviewFrame once the preview starts.
        mCamera.setPreviewCallback(this);
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            autoFocus();
            // Set only after startPreview succeeds. On failure the camera is released and the flag
            // keeps its earlier value.
            mPreviewRunning = true;
        } catch (Exception ioe) {
            ioe.printStackTrace();
            releaseCamera();
            GenseeLog.e(TAG, "openCamera fail");
            GenseeLog.e(TAG, ioe);
            return false;
        }
        return true;
    }

    /**
     * Values other than portrait or landscape are ignored, and an unchanged value returns early.
     * While a preview runs, the rotate value and display orientation are updated without
     * restarting the preview.
     */
    public void setOrientation(int orientation) {
        int oldOrientation = this.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.orientation = Configuration.ORIENTATION_PORTRAIT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        if (oldOrientation == this.orientation) {
            return;
        }

        if (mPreviewRunning && mCamera != null) {
            caculateRotate();
            mCamera.setDisplayOrientation(this.orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
        }
    }

    /**
     * While a preview runs, this replaces the base rotate value with one derived by
     * CustomSensorEvent from the given degree and the camera's facing.
     */
    public void setDegree(int degree) {
        setOrientation(orientation);
        if (mPreviewRunning && mCamera != null) {
            setDegreeParam(degree);
        }
    }

    private void setDegreeParam(int degree) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                videoParam.rotate = CustomSensorEvent.getDegree(degree);
            } else {
                videoParam.rotate = CustomSensorEvent.getBackDegree(degree);
            }
        } else {

            if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                videoParam.rotate = CustomSensorEvent.getDegree(degree);
            } else {
                videoParam.rotate = CustomSensorEvent.getBackDegree(degree);
            }
        }
    }

    /**
     * The preview is stopped and the frame callback removed only when mPreviewRunning is set. A
     * null camera is allowed, and the result is always true.
     */
    private boolean releaseCamera() {
        synchronized (cameraLock) {
            if (null != mCamera) {
                if (mPreviewRunning) {
                    this.mCamera.setPreviewCallback(null);
                    this.mCamera.stopPreview();
                }
                this.mCamera.release();
            }
            mCamera = null;
        }
        return true;
    }

    private boolean initCamera(SurfaceHolder holder) {
        // A known index is reused. Otherwise a sole camera is used without recording its index,
        // and with several cameras the first front-facing camera that opens is used and recorded.
        // If none opens, mCamera is left as it was; callers release it first, so it stays null.
        // With a null holder nothing is opened.
        if (holder != null && cameraIndex != -1) {
            Camera.getCameraInfo(cameraIndex, cameraInfo);
            mCamera = openCamera(cameraIndex);
        }

        else if (holder != null) {
            int count = Camera.getNumberOfCameras();
            if (count == 1) {
                Camera.getCameraInfo(0, cameraInfo);
                mCamera = openCamera(0);
            } else
            // 开启前置摄像头
            {
                for (int i = 0; i < count; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {

                        mCamera = openCamera(i);
                        if (mCamera != null) {
                            cameraIndex = i;
                            break;
                        }
                    }
                }
            }
        }
        autoFocuState();
        // Runs even when no camera opened, in which case the catch in initParams absorbs the
        // failure.
        initParams();

        GenseeLog.d(TAG, "initCamera mCamera = " + mCamera);
        return null != mCamera;
    }

    /**
     * Camera.open throws RuntimeException when the camera is busy or unavailable; that case
     * returns null.
     */
    private Camera openCamera(int index) {
        Camera camera = null;
        synchronized (cameraLock) {
            try {
                camera = Camera.open(index);
            } catch (RuntimeException e) {
                e.printStackTrace();
                GenseeLog.w(TAG, "openCamera " + e.toString());
                return null;
            }
        }
        return camera;
    }

    public boolean isHolderCreated() {
        return null != mHolder;
    }

    public boolean close() {
        return doCameraClose();
    }

    // 本地打开摄像头，仅仅发布，不接收
    public boolean open(final Object param) {
        post(new Runnable() {

            @Override
            public void run() {
                // Posted so it runs on the UI thread, where making the view visible lets its
                // surface be created.
                if (getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                }
            }

        });
        postDelayed(new Runnable() {

            @Override
            public void run() {
                videoParam = (VideoParam) param;
                if (videoParam != null) {
                    mHeight = videoParam.height;
                    mWidth = videoParam.width;
                    // Takes the index from the VideoParam only when one is already known. On a
                    // first open it stays -1 and initCamera chooses.
                    cameraIndex = cameraIndex != -1 ? videoParam.cameraIndex : cameraIndex;
                    doCameraOpen();
                }
            }
        }, 300);

        // Always false; opening happens asynchronously after this returns.
        return false;
    }

    private void autoFocuState() {
        isAutoFocus = NetMettingApplication.getAppContext().getPackageManager()
                .hasSystemFeature("android.hardware.camera.autofocus");
    }

    private void autoFocus() {
        try {
            if (this.mCamera != null && isAutoFocus) {
                // A single focus pass. When it completes, initParams reapplies the focus mode and
                // autofocus is cancelled. Any exception is swallowed.
                this.mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        Log.i("Test", "success:" + success);
                        initParams();
                        mCamera.cancelAutoFocus();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers continuous-video focus, then fixed focus, and otherwise leaves the mode unchanged.
     * Errors, including a null camera, are printed and ignored.
     */
    private void initParams() {
        // 参数初始化
        try {
            List<String> supportedFocusModes = this.mCamera.getParameters()
                    .getSupportedFocusModes();
            Camera.Parameters params = mCamera.getParameters();
            if (supportedFocusModes != null) {
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                }
            }
            mCamera.setParameters(params);
            mCamera.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Probes access by opening camera 0 and releasing it in finally, so it returns with mCamera
     * null and any earlier camera released. On failure it sends TYPE_CAMERA_NO_PERMISSION with the
     * hint text and clears mPreviewRunning; on success it sends TYPE_CAMERA_DIALOG_FINISH.
     */
    private boolean checkPermission() {
        releaseCamera();
        Context appContext = NetMettingApplication.getAppContext();
        Resources res = appContext.getResources();
        String hintMsg = res.getString(R.string.permission_camera_tips);
        try {
            // The probe always uses camera 0, whatever cameraIndex is.
            this.mCamera = Camera.open(0);
            if (this.mCamera == null) {
                Log.d(TAG, "camera open fail");
                sendMsg(EventBusType.OnPermission.TYPE_CAMERA_NO_PERMISSION, hintMsg, null);
                mPreviewRunning = false;
                return false;
            }
            Log.d(TAG, "camera open success");
            // A zero native context means the camera was not really opened
            Class<?> clz = mCamera.getClass();
            Field field = clz.getDeclaredField("mNativeContext");
            field.setAccessible(true);
            Object obj = field.get(mCamera);
            // The field's type differs between platforms, int or long. Any other type counts as
            // success.
            if (obj instanceof Integer) {
                int ret = (Integer) obj;
                if (ret == 0) {
                    sendMsg(EventBusType.OnPermission.TYPE_CAMERA_NO_PERMISSION, hintMsg, null);
                    mPreviewRunning = false;
                    return false;
                }
            } else if (obj instanceof Long) {
                long ret = (Long) obj;
                if (ret == 0) {
                    sendMsg(EventBusType.OnPermission.TYPE_CAMERA_NO_PERMISSION, hintMsg, null);
                    mPreviewRunning = false;
                    return false;
                }
            }
            sendMsg(EventBusType.OnPermission.TYPE_CAMERA_DIALOG_FINISH, null, null);

        } catch (Exception e) {
            Log.e(TAG, "open camera: " + Log.getStackTraceString(e));
            if (this.mCamera != null) {
                this.mCamera.release();
            }
            sendMsg(EventBusType.OnPermission.TYPE_CAMERA_NO_PERMISSION, hintMsg, null);
            mPreviewRunning = false;
            return false;
        } finally {
            if (this.mCamera != null) {
                this.mCamera.release();
                this.mCamera = null;
            }
        }
        return true;
    }

    private void sendMsg(int id, String msg, Object object) {
        RtSDKLive.getInstance().sendEventBusMessage(id, msg, object);
    }

    /**
     * Returns -1 until initCamera or doCameraSwitch records a camera.
     */
    public int getCameraIndex() {
        return cameraIndex;
    }

}
