/*
 * Shows the local camera preview in a LocalVideoView and drives it from EventBus events keyed by
 * integer type. Flags record whether the local preview is open, whether the PC-side camera is on
 * and whether camera permission was granted; each case in onEventMainThread updates them and calls
 * open() or close(). Leaving the second page schedules a delayed close on the handler, which is
 * cancelled when the page is entered again or the PC camera is turned on. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy.
 */
package com.cylatra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.room.RTRoom;
import com.gensee.room.RtSdk;
import com.gensee.videoparam.IVideoCoreInterface;
import com.gensee.videoparam.VideoParam;
import com.gensee.view.LocalVideoView;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.AppDialogMessage;
import com.cylatra.entity.EventBusObject;
import com.jaldavex.R;

import de.greenrobot.event.EventBus;

/**
 * desc：本地视频View
 */

public class LocalVideoFragment extends Fragment {
    private final static String TAG = "LocalVideoFragment";

    private static final int FLAG_HANDLER_CLOSE = 0x1001;
    private static final int FLAG_HANDLER_CLOSE_DELAY_MILLIS = 3 * 1000;

    private LocalVideoView mLocalVideo;
    private TextView mTips;
    private Context mContext;

    private RtSDKLive mRtSdkLive;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FLAG_HANDLER_CLOSE) {
                if (!isPcCameraOpen) {
                    close();
                    Log.i(TAG, "close camera ....");
                }
            }
        }
    };
    private RtSdk mRtSdk;
    // 是否开启本地相机
    private boolean isLocalCameraOpen;
    // 是否开启PC端相机
    private boolean isPcCameraOpen;
    // 本地是否有相机权限
    private boolean isCameraPermission;
    /**
     * 0 means the PC camera is off, 1 that it was just opened and the broadcast toast is still
     * due, and 2 that the toast has been shown, so repeated open(true) calls show it once.
     */
    private int mCameraOpenFlag = 0;

    private boolean isBack;
    private boolean isCurrentSecondPage; // 判断是否在第二页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_local_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // Posts event 11002 on each resume, the same message sent when the PC camera is closed.
        closeWindowCamera();
        super.onResume();
    }

    @Override
    public void onStop() {
        // When the fragment stops with the PC camera on, the local preview is closed and event
        // 11001 is posted carrying the current camera index.
        if (isPcCameraOpen) {
            close();
            RtSDKLive.getInstance().sendEventBusMessage(11001, null, mCameraIndex);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView(View parent) {
        mTips = (TextView) parent.findViewById(R.id.video_broadcasting_tips);
        mTips.setVisibility(View.GONE);
        mLocalVideo = (LocalVideoView) parent.findViewById(R.id.video_local);
        mLocalVideo.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        mRtSdkLive = RtSDKLive.getInstance();
        mRtSdk = mRtSdkLive.getRtSDK();
        checkCameraPermission();
    }

    private void open() {
        // Capture width, height and frame rate are read from the RTRoom settings under the
        // save.video keys.
        int width = RTRoom.getIns().OnSettingQuery("save.video.width", 0);
        int height = RTRoom.getIns().OnSettingQuery("save.video.height", 0);
        int fps = RTRoom.getIns().OnSettingQuery("save.video.fps", 0);
        // The camera is chosen only the first time: front when the view allows switching,
        // otherwise back; later opens reuse the index that event 1018 keeps in sync.
        if (mCameraIndex == -1) {
            mCameraIndex = mLocalVideo.isCameraSwitchEnable() ? INDEX_CAMERA_FRONT
                    : INDEX_CAMERA_BACK;
        }
        VideoParam videoParam = new VideoParam(width, height, fps, mCameraIndex);
        // The callback reports camera id 0 and ignores each frame, so this view only previews
        // locally.
        mLocalVideo.open(videoParam,
                new IVideoCoreInterface() {

                    @Override
                    public int getCameraId() {
                        return 0;
                    }

                    @Override
                    public void saveCameraId(int cameraId) {

                    }

                    @Override
                    public int sendVideoData(byte[] videoData,
                                             VideoParam videoParam) {

                        return 0;

                    }

                    @Override
                    public void setVideoSize(Context context, int width, int height) {
                    }

                });

        // Set without checking whether the open succeeded.
        isLocalCameraOpen = true;
    }

    // true 打开本地 or PC端
    private void open(boolean isFormSocket) {
        if (isFormSocket) {
            // Reuses an already open preview, then asks the SDK to start the camera.
            if (!isLocalCameraOpen)
                open();
            mRtSdkLive.openCamera();
            // After event 1002 sets the flag to 1, the first call with permission bumps it to 2
            // and shows the toast; a later call from event 8001 finds 2 and skips it.
            if (mCameraOpenFlag == 1) {
                if (isCameraPermission) {
                    mCameraOpenFlag++;
                    Toast.makeText(getActivity(), getResources().getString(R.string.video_opened_broadcasting_info), Toast.LENGTH_LONG).show();
                }
            }
            mLocalVideo.requestFocus();
            if (isCameraPermission)
                mTips.setVisibility(View.VISIBLE);
        } else {
            mRtSdkLive.closeCamera();
            // Off the second page the preview is simply closed; on it, a successful close is
            // followed by reopening, so the preview restarts instead of disappearing.
            if (!isCurrentSecondPage)
                close();
            if (mLocalVideo.close() && isCurrentSecondPage) {
                open();
                Log.i(TAG, "PC端关闭摄像头,又打开本地");
            }
            Log.i(TAG, "PC端关闭摄像头,没有打开");

            mTips.setVisibility(View.GONE);
        }
    }

    private void close() {
        // If the view fails to close, the flag stays true.
        isLocalCameraOpen = !mLocalVideo.close();
    }

    /**
     * -1 means no camera chosen yet; 0 is the back camera and 1 the front.
     */
    private int mCameraIndex = -1;
    private static final int INDEX_CAMERA_BACK = 0;
    private static final int INDEX_CAMERA_FRONT = 1;

    public void onEventMainThread(EventBusObject objectEventBus) {
        switch (objectEventBus.getType()) {
            // 打开本地相机
            case 1002:
                // Cancels any pending delayed close first, so the 3-second timer cannot shut the
                // preview the PC camera now uses.
                mCameraOpenFlag = 1;
                removeHandlerMessage(FLAG_HANDLER_CLOSE);
                isPcCameraOpen = true;
                open(true);
                break;
            // 关闭本地相机
            case 1003:
                closeWindowCamera();
                mCameraOpenFlag = 0;
                isPcCameraOpen = false;
                open(false);
                break;
            // 切换前后相机
            case 1018:
                // Keeps the stored index matching the view's camera, so a later open() uses the
                // same one.
                if (mCameraIndex == INDEX_CAMERA_BACK) {
                    mCameraIndex = INDEX_CAMERA_FRONT;
                } else {
                    mCameraIndex = INDEX_CAMERA_BACK;
                }
                mLocalVideo.doCameraSwitch();
                break;
            case 4001:
                isCurrentSecondPage = true;
                removeHandlerMessage(FLAG_HANDLER_CLOSE);
                Log.i(TAG, "TYPE_MOVE_OTHER_PAGE  removeHandlerMessage..");
                // Opens the preview only when neither the PC camera nor a local open has it
                // running already.
                if (!isPcCameraOpen && !isLocalCameraOpen) {
                    open();
                    Log.i(TAG, "open camera ....");
                }
                break;
            case 4002:
                isCurrentSecondPage = false;
                sendHandlerMessage(FLAG_HANDLER_CLOSE, FLAG_HANDLER_CLOSE_DELAY_MILLIS);
                break;
            case 8001:
                isBack = false;
                // Re-runs open(true) when the PC camera is still flagged on.
                if (isPcCameraOpen) {
                    open(true);
                }
                break;
            case 8002:
                isBack = true;
                break;
            // 相机权限被拒绝
            case 9001:
                isCameraPermission = false;
                // Requests a common dialog through event 3001, with the message carried by the
                // event and an OK button.
                startDialogActivity(objectEventBus.getStrInfo(), mContext.getResources().getString(R.string.ok), "DIALOG_COMMON");
                break;
            // 相机权限已允许
            case 9002:
                isCameraPermission = true;
                break;
            default:
                break;
        }
    }

    private void sendHandlerMessage(int flag, long delayMillis) {
        // Removing first keeps at most one message of this kind queued: a second call 2 seconds
        // after the first moves the close from 3 to 5 seconds after the first call.
        removeHandlerMessage(flag);
        Message msg = mHandler.obtainMessage();
        msg.what = flag;
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    private void removeHandlerMessage(int flag) {
        mHandler.removeMessages(flag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are passed to the view; any other orientation leaves its
        // setting unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLocalVideo.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLocalVideo.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

    }

    private void closeWindowCamera(){
        RtSDKLive.getInstance().sendEventBusMessage(11002,null,null);
    }

    private void startDialogActivity(String message, String positiveStr, String type) {
        AppDialogMessage appDialogMessage = new AppDialogMessage();
        appDialogMessage.setMessage(message);
        appDialogMessage.setPositiveStr(positiveStr);
        appDialogMessage.setType(type);
        RtSDKLive.getInstance().sendEventBusMessage(3001, null, appDialogMessage);
    }

    private void checkCameraPermission() {
    }

}
