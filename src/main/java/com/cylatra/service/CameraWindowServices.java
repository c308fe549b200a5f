package com.cylatra.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gensee.common.RTSharedPref;
import com.gensee.media.MediaConfiger;
import com.gensee.room.RTRoom;
import com.gensee.videoparam.IVideoCoreInterface;
import com.gensee.videoparam.VideoParam;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.VideoCapture;
import com.gensee.view.beauty.GSLocalVideoView;
import com.gensee.view.beauty.IGSLocalVideoViewType;
import com.cylatra.app.ConfigApp;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.holder.CustomSensorEvent;
import com.cylatra.pojo.VideoResolution;
import com.cylatra.utils.DisplayMetricsUtil;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.ToastUtils;
import com.cylatra.utils.upload.WindowManagerUtils;
import com.jaldavex.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 通过windowmanager实现本地摄像头预览
 */
@SuppressLint("HandlerLeak")
public class CameraWindowServices extends Service implements View.OnClickListener,
        View.OnTouchListener {

    private static final String TAG = "CameraWindowServices";
    private static final int BOTTOM_LAYOUT_MEASURE = 47 + 60;
    private static final int TOP_LAYOUT_MEASURE = 47 + 15;
    private static final int FLAG_BACK_TO_FRONT = 33;
    private static final int CAMERA_FONT_INDEX = 0;
    private static final int MEASURE_TARGET_RECT_PX = 2;
    private static final int MEASURE_TARGET_RECT_TEMP_PX = 1;
    private WindowManager wManager;
    private ViewGroup mView;
    private WindowManager.LayoutParams mParams;
    private GSLocalVideoView mLocalVideo;
    private RtSDKLive mRtSdkLive;
    private boolean isViewNotAdded = true;
    private int mCameraOpenFlag = 0;

    private int mWidgetHeight;
    private int mWindowHeight;
    private int mWindowWidth;
    private int mVideoHeight;
    private int mVideoWidht;
    private int mTopPx;
    private int mBottomPx;
    private CustomSensorEvent mSensorEvent;

    private boolean isLocalCameraOpen;
    private boolean isPcCameraOpen;
    private boolean isLandScape;

    private static final int DELAY_PC_CLOSE_CAMERA_MILLIS = 1;
    private static final int FLAG_ORIENTATION_SENSOR_CAMERA = 44;
    private static final int FLAG_HANDLER_CLOSE = 4097;
    /**
     * 收到再次进入第二页面，要确保不去执行上一次的关闭摄像头的任务，防止关闭摄像头
     */
    private static final int FLAG_HANDLER_CLOSE_DELAY_MILLIS = 3000;

    private static final int FLAG_WINDOW_NO = 4098;
    private static final int FLAG_MOVING_LAYOUT = 11;
    private static final int FLAG_UPDATE_WINDOW_PARAMS = 22;
    /**
     * PC端摄像头开关状态
     */
    private static final int FLAG_PC_ABOUT_CAMERA = 69633;
    private static final int PC_OPEN = 69634;
    private static final int PC_CLOSE = 69635;

    private boolean isReconnectLocalVideoView;

    private int mRawX;
    private int mCurrentX = 0;
    private int mWindowCameraWidth;
    private int newX;

    private static final int FLAG_SWITCH_VIDEO_RESOLUTION = 69637;
    /**
     * 是否处于第二页面
     */
    private boolean isCurrentSecondPage;
    private boolean isAllSecondWidget;

    private int cameraIndex = -1;

    /**
     * FLAG_CAMERA_AUTO has the same value, 69634, as PC_OPEN. This only works because PC_OPEN
     * travels in msg.obj and never in msg.what. Using PC_OPEN as a handler what or case label
     * would collide with auto focus, and a duplicate case label will not compile.
     */
    private static final int FLAG_CAMERA_AUTO = PC_OPEN;
    private static final int FLAG_CAMERA_PERMISSION_TOAST = 69636;

    /**
     * 是否无摄像头权限，true表示有权限，false表示无权限
     */
    private boolean isCameraPermission = true;
    private boolean isShowWaringToast = false;

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        wManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mRtSdkLive = RtSDKLive.getInstance();
        initData();
        initWindowParams();
        // The window starts at 1 x 1 px at mTopPx. initData must run before this because mTopPx
        // comes from it. initView must run after because addView uses mParams.
        setWindowParams(MEASURE_TARGET_RECT_TEMP_PX, MEASURE_TARGET_RECT_TEMP_PX);
        initView();
        // The listeners go on mLocalVideo, which initView creates, so this must follow it.
        initCamera();
        mSensorEvent = new CustomSensorEvent(this, null);
        super.onCreate();
    }

    private void initWindowParams() {
        mParams = new WindowManager.LayoutParams();
        boolean permission = WindowManagerUtils.getAppOps(this);
        LogUtils.i(TAG, "judgeWindowManagerPermission : " + permission);
        if (permission) {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // These version checks always overwrite the type picked from the permission above. Android
        // O and later accept only TYPE_APPLICATION_OVERLAY for such overlay windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        mParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCHABLE lets touches pass through this window, so the onTouch listener set in
        // initView gets no events while the flag is set.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    private void setWindowParams(int w, int h) {
        mParams.width = w;
        mParams.height = h;
        mParams.x = 0;
        mParams.y = mTopPx;
        mParams.alpha = 1.0f;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    private void setCameraPreviewParams(int w, int h) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLocalVideo.getLayoutParams();
        // Only portrait is handled. In landscape the current layout params are set back unchanged.
        if (mLocalVideo.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // The formulas map video height onto preview width. Example: w 1080, h 810 and a 320 x
            // 240 video give realWidth = 810 / 320 * 240 = 607 and realHeight = 1080 / 240 * 320 =
            // 1440. The height overflows, so the second branch sets 607 x 810 with leftMargin
            // (1080 - 607) >> 1 = 236.
            int realWidth = (int) (h * 1.0f / mVideoWidht * mVideoHeight);
            int realHeight = (int) (w * 1.0f / mVideoHeight * mVideoWidht);
            if (realWidth <= w) {
                if (realHeight <= h) {
                    params.width = realWidth;
                    params.height = realHeight;
                    // Subtraction binds tighter than >>, so this is (mWindowWidth - realWidth) / 2
                    // for non-negative values. Margins center against the full screen width and
                    // mWidgetHeight, not against w and h.
                    params.leftMargin = mWindowWidth - realWidth >> 1;
                    params.topMargin = (mWidgetHeight - realHeight) >> 1;
                } else if (realHeight > h) {
                    realHeight = (int) (h * 1.0f / mVideoWidht * mVideoHeight);
                    params.height = h;
                    params.width = realHeight;
                    params.leftMargin = (mWindowWidth - realHeight) >> 1;
                    params.topMargin = 0;
                }
            } else if (realWidth > w) {
                if (realHeight <= h) {
                    realHeight = (int) (w * 1.0f / mVideoHeight * mVideoWidht);
                    params.width = w;
                    params.height = realHeight;
                    params.leftMargin = 0;
                    params.topMargin = (mWidgetHeight - realHeight) >> 1;
                } else if (realHeight > h) {
                    params.width = w;
                    params.height = h;
                }
            }
        }
        mLocalVideo.setLayoutParams(params);
    }

    @SuppressLint("InlinedApi")
    private void initView() {
        mView = (ViewGroup) View.inflate(this, R.layout.local_camera_window_view, null);
        mLocalVideo = (GSLocalVideoView) mView.findViewById(R.id.video_local);
        lowerVersionGsLocalViewShow();

        // isViewNotAdded makes sure the view is added to the window manager only once, since adding
        // the same view twice throws.
        if (isViewNotAdded) {
            isViewNotAdded = false;
            wManager.addView(mView, mParams);
            mLocalVideo.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        mView.setOnTouchListener(this);
        mRtSdkLive.getRtSDK().setLocalVideoView(mLocalVideo);
        boolean open = SharePreferences.getIns().getVideoSettingBeautyFlag();
        mLocalVideo.switchBeauty(open);
    }

    /**
     * 对低版本的摄像头预览进行兼容，大于5.0的摄像头预览，不需要兼容处理
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void lowerVersionGsLocalViewShow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mLocalVideo.setGSLocalVideoViewType(IGSLocalVideoViewType.TYPE_GLSURFACEVIEW);
            Class cl = mLocalVideo.getClass();
            try {
                // The private no-argument init is called by reflection after the view type is set.
                // If it is renamed or missing, the exception is only printed.
                Method method = cl.getDeclaredMethod("init");
                method.setAccessible(true);
                method.invoke(mLocalVideo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWindowWidth = wm.getDefaultDisplay().getWidth();
        mWindowHeight = wm.getDefaultDisplay().getHeight();
        // The widget is 4:3 at full screen width: a 1080 px wide screen gives 810 px. mTopPx adds
        // 62 dp to half of that, which at density 3 is 186 + 405 = 591 px.
        mWidgetHeight = (mWindowWidth * 3 / 4);
        mTopPx = DisplayMetricsUtil.dip2px(this, TOP_LAYOUT_MEASURE) + (mWidgetHeight / 2);
        mBottomPx = DisplayMetricsUtil.dip2px(this, BOTTOM_LAYOUT_MEASURE) + (mWidgetHeight / 2);
        getOpenCameraParams();
    }

    private void updateWindowParams(final int w, final int h) {
        // This is stored at once rather than when the 10 ms post runs. eventAppFont therefore
        // reads the size last requested, even before it has been applied.
        mWindowCameraWidth = w;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setWindowParams(w, h);
                try {
                    // updateViewLayout throws when mView is not attached to the window manager,
                    // for example after removeWidget. The exception is only printed.
                    wManager.updateViewLayout(mView, mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A 1 x 1 window grows to 2 x 2 two seconds later unless FLAG_UPDATE_WINDOW_PARAMS
                // is removed first. eventAppFont removes it when the full widget is shown.
                if (w == MEASURE_TARGET_RECT_TEMP_PX) {
                    mHandler.sendEmptyMessageDelayed(FLAG_UPDATE_WINDOW_PARAMS, 2000);
                }
                sendCameraAutoFocusMsg();
                Log(TAG, "updateWindowParams w : " + w);
            }
        }, 10);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopSensorEvent();
        // Unregistering comes before the window is removed, so no event handler runs against the
        // removed view.
        EventBus.getDefault().unregister(this);
        removeWidget();

        super.onDestroy();
    }

    private void removeWidget() {
        try {
            if (mLocalVideo.getParent() != null) {
                wManager.removeView(mView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void onEventMainThread(final EventBusObject object) {
        switch (object.getType()) {
            case EventBusType.OnWindowAlert.TYPE_STOP_SERVICES:
                /** 关闭本地预览并停止服务 */
                updateWindowParams(MEASURE_TARGET_RECT_TEMP_PX, MEASURE_TARGET_RECT_TEMP_PX);
                mLocalVideo.close();
                stopSelf();
                break;
            case EventBusType.PageViewType.TYPE_MOVE_CURRENT_FLYING:
                /** 进入其他页面 */
                isCurrentSecondPage = true;
                removeHandlerMessage(FLAG_HANDLER_CLOSE);
                Log(TAG, "TYPE_MOVE_OTHER_PAGE  removeHandlerMessage..");
                if (!isPcCameraOpen && !isLocalCameraOpen) {
                    open();
                }
                break;
            case EventBusType.PageViewType.TYPE_MOVE_FIRST_PAGE:
                isAllSecondWidget = false;
                isCurrentSecondPage = false;
                // Closing waits 3 s. Event 4001 within that time removes the message and keeps the
                // camera running. The handler case also skips the close while the PC camera is
                // open.
                sendHandlerMessage(FLAG_HANDLER_CLOSE, FLAG_HANDLER_CLOSE_DELAY_MILLIS);
                break;

            case EventBusType.PageViewType.TYPE_MOVE_SECOND_PAGE:
                // Without Camera2, a null Camera from the view means no camera is open, so the
                // widget is not enlarged.
                if (!VideoCapture.isUseCamera2() && mLocalVideo.getCamera() == null) {
                    showWaringToast(getString(R.string.permission_camera_tips));
                    return;
                } else {
                    updateWindowParams(mWindowWidth, mWidgetHeight);
                    isAllSecondWidget = true;
                }
                break;
            case EventBusType.TYPE_VIDEO_LOCAL_FRAGMENT_MORE_VIEW:
                /** 切换前后摄像头 */
                if (!VideoCapture.isUseCamera2() && mLocalVideo.getCamera() == null) {
                    showWaringToast(getString(R.string.permission_camera_tips));
                } else {
                    mLocalVideo.doCameraSwitch();
                }
                break;
            case EventBusType.TYPE_VIDEO_OPEN_CAMERA:
                Log(TAG, "onEventMainThread  BY_PC_VIDEO_OPEN_CAMERA...");
                handlePcMsg(PC_OPEN);
                MediaConfiger.getConfiger().setOnlyPreview(false);
                break;
            case EventBusType.TYPE_VIDEO_CLOSE_CAMERA:
                Log(TAG, "onEventMainThread  BY_PC_VIDEO_CLOSE_CAMERA...");
                handlePcMsg(PC_CLOSE);
                MediaConfiger.getConfiger().setOnlyPreview(true);
                break;
            case EventBusType.OnBackToFont.TYPE_HOME_BACK:
                /** APP 返回 */
                eventAppBack();
                break;
            case EventBusType.OnDoublePointerViewTouch.TYPE_ACTION_MOVING:
                /** 移动窗口 */
                eventWindowMoving();
                break;
            case EventBusType.OnBackToFont.TYPE_HOME_FONT:
                eventAppFont();
                break;
            case EventBusType.Orientation.TYPE_ORIENTATION_LAND:
                /** APP 横向录播模式 */
                eventAppOrientationLandscape();
                break;
            case EventBusType.Orientation.TYPE_ORIENTATION_PORT:
                /** APP 竖向录播模式 */
                evntAppOrientationPort();
                break;
            case EventBusType.OnVideoSettingBeautyListener.TYPE_VIDEO_SETTING_BEAUTY_SWITCH:
                /** 美颜设置 */
                boolean open = SharePreferences.getIns().getVideoSettingBeautyFlag();
                mLocalVideo.switchBeauty(open);
                break;
            case EventBusType.OnSensorListener.TYPE_ON_SENSOR_EVENT:
                /** 横竖屏自适应 */
                setOrientationDegree();
                break;
            case EventBusType.OnRoomReconnecting.TYPE_ROOM_RECONNECTING_JOIN:
                isReconnectLocalVideoView = false;
                break;
            case EventBusType.OnRoomReconnecting.TYPE_LOCAL_VIDEO_STATE:
                Log(TAG, "on room reconnecting local video...");
                isReconnectLocalVideoView = true;
                // The flag stays set so event 14001 can run the reconnect once more. Event 15001
                // clears it without reopening.
                eventReconnectLocalView();
                break;
            case EventBusType.OnVideoCallBack.TYPE_VIDEO_JOIN_CONFIRM:
                if (isReconnectLocalVideoView) {
                    isReconnectLocalVideoView = false;
                    eventReconnectLocalView();
                }
                break;
            case EventBusType.TYPE_SWITCH_VIDEO_RESOLUTION:
                /** 视频分辨率变化 */
                int width = RTSharedPref.getIns().getInt("save.video.width", 320);
                int height = RTSharedPref.getIns().getInt("save.video.height", 240);
                int key = SharePreferences.getIns().getVideoSelectQuality();
                int curWidth = 320;
                int curHeight = 240;
                if (key == VideoResolution.RESOLUTION_60.getKey()) {
                    curWidth = 1280;
                    curHeight = 720;
                } else if (key == VideoResolution.RESOLUTION_40.getKey()) {
                    curWidth = 640;
                    curHeight = 480;
                }
                // The prefs are written and the camera restarted only when the selected quality
                // maps to a size different from the stored one. Keys other than RESOLUTION_60 and
                // RESOLUTION_40 fall back to 320 x 240.
                if (curWidth != width || curHeight != height) {
                    RTSharedPref.getIns().putInt("save.video.width", curWidth);
                    RTSharedPref.getIns().putInt("save.video.height", curHeight);
                    getOpenCameraParams();
                    if (isPcCameraOpen) {
                        sendHandlerMessage(FLAG_SWITCH_VIDEO_RESOLUTION, 0);
                    }
                }
                break;

        }
    }

    private void eventWindowMoving() {
        if (isAllSecondWidget) {
            RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnDoublePointerViewTouch.TYPE_ACTION_FIRST_PAGE_DOWN, null, null);
            Message msg = mHandler.obtainMessage();
            msg.what = FLAG_WINDOW_NO;
            mHandler.removeMessages(FLAG_WINDOW_NO);
            mHandler.sendMessage(msg);
        }
    }

    private void eventAppFont() {
        if (isAllSecondWidget) {
            mHandler.removeMessages(FLAG_UPDATE_WINDOW_PARAMS);
            mHandler.sendEmptyMessageDelayed(FLAG_BACK_TO_FRONT, 300);
        } else if (isPcCameraOpen) {
            if (mWindowCameraWidth == MEASURE_TARGET_RECT_TEMP_PX) {
                updateWindowParams(MEASURE_TARGET_RECT_PX, MEASURE_TARGET_RECT_PX);
            } else {
                updateWindowParams(MEASURE_TARGET_RECT_TEMP_PX, MEASURE_TARGET_RECT_TEMP_PX);
            }
        }
    }

    private void eventAppBack() {
        if (isAllSecondWidget) {
            updateWindowParams(MEASURE_TARGET_RECT_TEMP_PX, MEASURE_TARGET_RECT_TEMP_PX);
            Log(TAG, "eventAppBack TYPE_HOME_BACK  updateWindowParams : " + 1);
        }
    }

    private void eventAppOrientationLandscape() {
        isLandScape = true;
        mLocalVideo.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        setOrientationDegree();
    }

    private void evntAppOrientationPort() {
        isLandScape = false;
        mLocalVideo.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        setOrientationDegree();
    }

    /**
     * 重新打开自己的视频并开启摄像头
     */
    private void eventReconnectLocalView() {
        // This reopens the own video in the room, then calls pcOpenCamera, which returns at once
        // if the PC camera is already marked open.
        RtSDKLive.getInstance().getRtSDK().roomOpenUserVideo(RtSDKLive.getInstance().getRtSDK().getSelfUserInfo().getId(), null);
        pcOpenCamera();
    }

    private void initCamera() {
        mLocalVideo.setOnCameraPermissionListener(new OnCameraPermissionListener());
        mLocalVideo.setOnCameraInfoListener(new CameraInfoListener());
    }

    /**
     * 本地cameraIndex监听
     */
    private class CameraInfoListener implements ILocalVideoView.OnCameraInfoListener {

        @Override
        public void onCameraInfo(Camera camera, Camera.CameraInfo info, int cameraIndex) {
            // The previous index is logged before the new one is stored.
            Log(TAG, "CameraInfoListener cameraIndex : " + CameraWindowServices.this.cameraIndex);
            CameraWindowServices.this.cameraIndex = cameraIndex;
            sendCameraAutoFocusMsg();
        }

        @Override
        public void onCameraOpen(boolean opened) {
        }

        @Override
        public void onManualFocus(boolean focused) {
        }

        @Override
        public void onPreviewSize(int width, int height) {
        }
    }

    private class OnCameraPermissionListener implements ILocalVideoView.OnCameraPermissionListener {


        @Override
        public void onCameraPermission() {
            Log(TAG, "onCameraPermission...");
            showNoCameraPermissionMsg();
        }

        @Override
        public int onCameraPermissionCheck(Context context, String permission) {
            return 0;
        }

    }

    private void showNoCameraPermissionMsg() {
        isCameraPermission = false;
        updateWindowParams(MEASURE_TARGET_RECT_TEMP_PX, MEASURE_TARGET_RECT_TEMP_PX);
        String message = getString(R.string.permission_camera_tips);
        showWaringToast(message);
    }

    private void showWaringToast(String message) {
        // The flag limits the 3 s toast to one per burst. Every call queues a reset 1 s later, so
        // a new toast can show once that reset has run.
        if (!isShowWaringToast) {
            isShowWaringToast = true;
            ToastUtils.showWaringToast(message, ToastUtils.DURATION_THREE_TOAST);
        }
        mHandler.sendEmptyMessageDelayed(FLAG_CAMERA_PERMISSION_TOAST, 1000);
    }

    /**
     * 方向自适应传感器
     */
    private void setOrientationDegree() {
        if (ConfigApp.SENSOR_SETTING) {
            // Each call drops the pending message and restarts the 400 ms wait, so a burst of
            // orientation events leaves a single message.
            mHandler.removeMessages(FLAG_ORIENTATION_SENSOR_CAMERA);
            mHandler.sendEmptyMessageDelayed(FLAG_ORIENTATION_SENSOR_CAMERA, 400);
        }
    }

    /**
     * 收到PC端窗口的消息
     *
     * @param what PC端摄像头开关状态
     */
    private void handlePcMsg(int what) {
        // Any command still queued is replaced by this one, so open and close commands arriving
        // within the 1 ms delay collapse into the last one.
        Message msg = mHandler.obtainMessage();
        msg.what = FLAG_PC_ABOUT_CAMERA;
        msg.obj = what;
        mHandler.removeMessages(FLAG_PC_ABOUT_CAMERA);
        mHandler.sendMessageDelayed(msg, DELAY_PC_CLOSE_CAMERA_MILLIS);
    }

    private void pcOpenCamera() {
        if (isPcCameraOpen) {
            return;
        }
        Log(TAG, "pcOpenCamera by pc or connecting..");
        startSensorEvent();
        mCameraOpenFlag = 1;
        isPcCameraOpen = true;
        // This cancels a close still pending from leaving the second page (3 s). That close would
        // otherwise shut the preview just opened for the PC.
        removeHandlerMessage(FLAG_HANDLER_CLOSE);
        open(true);
    }

    private void pcCloseCamera() {
        Log(TAG, "pcCloseCamera...");
        stopSensorEvent();
        mCameraOpenFlag = 0;
        isPcCameraOpen = false;
        open(false);
    }

    private void getOpenCameraParams() {
        RTSharedPref sPref = RTSharedPref.getIns();
        int openWidth = sPref.getInt("save.video.width", 320);
        int openHeight = sPref.getInt("save.video.height", 240);
        mVideoWidht = openWidth;
        mVideoHeight = openHeight;
    }

    private void open() {
        RTRoom rtroom = RTRoom.getIns();
        int defaultFps = 0;
        int fps = rtroom.OnSettingQuery("save.video.fps", defaultFps);

        if (cameraIndex == -1) {
            // With no index yet, 1 is chosen when more than one camera is reported and 0
            // otherwise. onCameraInfo later replaces it with the index the view reports.
            cameraIndex = Camera.getNumberOfCameras() > 1 ? 1 : 0;
        }
        VideoParam param = new VideoParam(mVideoWidht, mVideoHeight, fps, cameraIndex);
        param.rotate = 270;
        mLocalVideo.open(param, new IVideoCoreInterface() {
            @Override
            public void setVideoSize(Context context, int width, int height) {
            }

            @Override
            public int sendVideoData(byte[] data, VideoParam videoParam) {
                return 0;
            }

            @Override
            public void saveCameraId(int cameraId) {
            }

            @Override
            public int getCameraId() {
                return cameraIndex;
            }
        });
        // This is set right after the open call, whether or not capture really started. Event 4001
        // reads it to skip a second open.
        isLocalCameraOpen = true;
        Log(TAG, "open camera local..."
                + "cameraIndex : " + cameraIndex
                + "  mVideoWidht:" + mVideoWidht + " mVideoHeight:" + mVideoHeight);
        sendCameraAutoFocusMsg();
    }

    private void sendCameraAutoFocusMsg() {
        // This runs only when cameraIndex equals CAMERA_FACING_BACK (0). Calls are not
        // deduplicated: each one adds another focus run one second later.
        if (cameraIndex == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mHandler.sendEmptyMessageDelayed(FLAG_CAMERA_AUTO, 1000);
        }
    }

    private void sendHandlerMessage(int what, long delayMillis) {
        removeHandlerMessage(what);
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    private void removeHandlerMessage(int what) {
        mHandler.removeMessages(what);
    }

    @SuppressWarnings("MissingPermission")
    private void open(boolean open) {
        if (open) {
            boolean localOpen = isLocalCameraOpen;
            // pcOpenCamera sets mCameraOpenFlag to 1 and this bumps it to 2, so the broadcasting
            // toast appears at most once per PC open. pcCloseCamera resets the flag to 0. Without
            // camera permission it stays at 1 and no toast is shown.
            if (mCameraOpenFlag == 1 && isCameraPermission) {
                mCameraOpenFlag++;
                if (!RtSDKLive.getInstance().isVideoPolling()) {
                    ToastUtils.showCommonToast(getResources().getString(R.string.video_opened_broadcasting_info));
                }
            }
            mLocalVideo.requestFocus();
        } else {
            mRtSdkLive.closeCamera();
            // On the second page the local preview is reopened right after the SDK camera closes,
            // so that page keeps a preview. Elsewhere the preview is closed.
            if (!isCurrentSecondPage) {
                close();
            } else {
                open();
            }
        }
    }

    private void close() {
        // This is posted, so it runs after the current message or event finishes.
        // isLocalCameraOpen stays true until then.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                isLocalCameraOpen = false;
                mLocalVideo.close();
                Log(TAG, "close camera local...");
                cancelAutoFocus();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_BACK_TO_FRONT:
                    updateWindowParams(mWindowWidth, mWidgetHeight);
                    break;
                case FLAG_UPDATE_WINDOW_PARAMS:
                    updateWindowParams(MEASURE_TARGET_RECT_PX, MEASURE_TARGET_RECT_PX);
                    break;
                case FLAG_HANDLER_CLOSE:
                    if (!isPcCameraOpen) { // 第二页面，如果pc端没开摄像头才执行（一个页面传递时，pc端已开摄像头，执行pc端控制关闭）
                        close();
                    }
                    break;
                case FLAG_PC_ABOUT_CAMERA:
                    // Each branch checks the current state, so a repeated open or close command
                    // does nothing.
                    int what = (int) msg.obj;
                    if (what == PC_OPEN && !isPcCameraOpen) {
                        pcOpenCamera();
                    } else if (what == PC_CLOSE && isPcCameraOpen) {
                        pcCloseCamera();
                    }
                    break;
                case FLAG_SWITCH_VIDEO_RESOLUTION:
                    // Close first, then ask the SDK to open again. getOpenCameraParams has already
                    // stored the new size in mVideoWidht and mVideoHeight, which open() reads.
                    if (isPcCameraOpen) {
                        pcCloseCamera();
                        RtSDKLive.getInstance().openCamera();
                    }
                    break;
                case FLAG_CAMERA_AUTO:
                    initCameraParams();
                    autoFocus();
                    break;
                case FLAG_MOVING_LAYOUT:
                    // Together with FLAG_WINDOW_NO this forms a loop that slides the view right by
                    // 200 px per step. On a 1080 px wide screen the view is laid out at x = 0,
                    // 200, ..., 1000. At 1200 the window shrinks to 2 x 2 and mCurrentX goes back
                    // to 0.
                    mCurrentX = mCurrentX + 200;
                    // The FLAG_WINDOW_NO queued here is removed again below once the bound is
                    // passed, so the removeMessages call must stay after this send.
                    mHandler.sendEmptyMessage(FLAG_WINDOW_NO);
                    if (mCurrentX > mWindowWidth) {
                        updateWindowParams(MEASURE_TARGET_RECT_PX, MEASURE_TARGET_RECT_PX);
                        mCurrentX = 0;
                        mHandler.removeMessages(FLAG_WINDOW_NO);
                    }
                    break;
                case FLAG_WINDOW_NO:
                    mView.layout(mCurrentX, 0, mWindowWidth + mCurrentX, mWidgetHeight);
                    mHandler.sendEmptyMessage(FLAG_MOVING_LAYOUT);
                    break;
                case FLAG_CAMERA_PERMISSION_TOAST:
                    isShowWaringToast = false;
                    break;
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed. Only horizontal drag is applied, and the
        // top stays at mTopPx.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mRawX = (int) event.getRawX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                newX = (int) event.getRawX();
                int left = newX - mRawX;
                mView.layout(left, mTopPx, left + mWindowWidth, mVideoHeight);
            }
            break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    private void roate() {
        try {
            // This depends on the private field "capture" and the method "caculateRotate" by exact
            // name. Any failure is only printed.
            Field captureField = mLocalVideo.getClass().getDeclaredField("capture");
            captureField.setAccessible(true);
            VideoCapture capture = (VideoCapture) captureField.get(mLocalVideo);
            Method caculateRotateMethod = capture.getClass().getDeclaredMethod("caculateRotate");
            caculateRotateMethod.setAccessible(true);
            caculateRotateMethod.invoke(capture);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doMotionMoving(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mRawX = (int) event.getRawX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                int left = (int) event.getRawX() - mRawX;
                mView.layout(left, 0, left + mWindowWidth, mVideoHeight);
            }
            break;
            case MotionEvent.ACTION_UP:
                break;
        }
    }

    private void startSensorEvent() {
        if (ConfigApp.SENSOR_SETTING) {
            mSensorEvent.startSensorEvent();
        }
    }

    private void stopSensorEvent() {
        if (ConfigApp.SENSOR_SETTING) {
            mSensorEvent.stopSensorEvent();
        }
    }

    /** 初始化对焦参数 */
    private void initCameraParams() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Camera camera = mLocalVideo.getCamera();
                if (camera == null) {
                    return;
                }
                try {
                    List<String> focusMode = camera.getParameters().getSupportedFocusModes();
                    Camera.Parameters param = camera.getParameters();
                    // Continuous video focus is preferred, then fixed. If neither is supported,
                    // the mode is left as it is. A throw from setParameters is caught and printed.
                    if (focusMode != null) {
                        if (focusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        } else if (focusMode.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                            param.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                        }
                    }
                    camera.setParameters(param);
                    camera.cancelAutoFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 自动聚焦
     */
    private void autoFocus() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Context context = NetMettingApplication.getAppContext();
                // autoFocus is tried only when the device reports the autofocus feature and a
                // Camera is open. The callback reapplies the focus mode and cancels the focus
                // cycle.
                boolean isSupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
                final Camera mCamera = mLocalVideo.getCamera();
                if (mCamera != null && isSupport) {
                    try {
                        mCamera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                Log(TAG, "onAutoFocus success:" + success);
                                initCameraParams();
                                mCamera.cancelAutoFocus();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void cancelAutoFocus() {
        try {
            Camera camera = mLocalVideo.getCamera();
            if (camera != null) {
                camera.cancelAutoFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnLightOnCamera(Camera mCamera) {
        // getSupportedFlashModes returns null on devices without flash. Nothing changes if torch
        // is already on or not supported.
        Camera.Parameters mParameters = mCamera.getParameters();
        List<String> flashModes = mParameters.getSupportedFlashModes();

        // Check if camera flash exists
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(mParameters.getFlashMode())
                && flashModes != null
                && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            // Turn on the flash
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(mParameters);
        }
    }

    public void turnLightOffCamera(Camera mCamera) {
        Camera.Parameters mParameters = mCamera.getParameters();
        List<String> flashModes = mParameters.getSupportedFlashModes();

        // Check if camera flash exists
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(mParameters.getFlashMode())
                && flashModes != null
                && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            // Turn off the flash
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
        }
    }

    private void Log(String TAG, String msg) {
        LogUtils.i(TAG, msg);
    }

}
