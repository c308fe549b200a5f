/*
 * Shows the incoming content of a live session in one container: a remote user's camera video, a
 * secondary video stream and a shared document. Session events arrive from the event bus and from
 * SDK callbacks. They update three open flags and post a delayed handler message, which re-runs
 * the portrait or landscape layout from those flags. Touches on the three surfaces feed a drag
 * helper and a tap counter; a quick double tap flips the requested orientation. In landscape, a
 * tap that is not part of a double tap swaps which surface fills the screen and which sits in the
 * corner window; landIndexWidget tracks that choice.
 */
package com.cylatra.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ViewDragHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.pdu.AnnoFreepenEx;
import com.gensee.pdu.AnnoPointerEx;
import com.gensee.pdu.GSDocView;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.cylatra.R;
import com.cylatra.app.ConfigApp;
import com.cylatra.base.RtSDKIAsCallBack;
import com.cylatra.base.RtSDKIAudioCallBack;
import com.cylatra.base.RtSDKIDocCallBack;
import com.cylatra.base.RtSDKIVideoCallBack;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusObject;
import com.cylatra.utils.DisplayMetricsUtil;

import de.greenrobot.event.EventBus;

/**
 * The fragment itself listens for its views' clicks, long clicks and touches, for the document
 * view's gestures, and for the secondary-stream frames that RtSDKIAsCallBack hands back to it.
 */
public class ReceiveFragment extends Fragment implements View.OnLongClickListener, View.OnClickListener, GSDocView.OnDocViewEventListener,
    RtSDKIAsCallBack.OnAsDataCallBack, View.OnTouchListener, RtSDKIVideoCallBack.OnVideoDataCallBack {

    private final static String TAG = "ReceiveFragment";

    private Context mContext;

    private GSVideoView mVideoView;

    /**
     * Document surface; the SDK draws into it once it is passed to setGSDocViewGx after joining.
     */
    private GSDocViewGx mDocView; // 文档

    /**
     * Surface for the secondary stream; onAsData pushes each decoded frame into it.
     */
    private GSVideoView mAsDataView;// 用于辅流视频的显示

    /**
     * mVideoContainImg wraps the camera video and is the view that gets sized and placed for it;
     * mContainer holds all three surfaces and is the view the drag helper moves children within.
     */
    private FrameLayout mVideoContainImg,mContainer;

    private ImageView mMinImg,mMaxImg; // 最小化和最大化

    private TextView mSessionInfo;

    /**
     * Stays null until the join-success event arrives, so SDK calls made before that event have no
     * instance to use.
     */
    private RtSdk mRtSdk; // 直播SDK

    /**
     * Id of the user whose camera video is shown; 0 means no user is active.
     */
    private long mActiveId = 0; // 激活的视频ID

    // 视频的目标宽高
    private int mTargetVideoHeight, mTargetAsDataHeight;

    // 屏幕实际，宽高
    private int mWidth, mHeight;

    // 竖屏时的顶部标题头的尺寸
    private int PORT_TOP_TITLE = 124;

    // 横屏时的顶部标题头的尺寸
    private int LAND_WINDOW_HEAD_MEASURE = 134;

    // 双击计数次数
    private int mClickCount = 0;

    // 判断是否为横屏
    private boolean isLandScape = false;

    /**
     * The layout code reads only these three flags, together with isLandScape and landIndexWidget.
     */
    private boolean isOpenDoc = false, isOpenAsData = false, isOpenVideo = false;

    /**
     * Every message re-runs the full layout; what 1 comes from session events and what 5 from a
     * released touch.
     */
    private Handler handler;

    // 双击，相关的控件index
    private static final int INDEX_AS_WIDGET = 2;

    /**
     * 0, the starting value of landIndexWidget, matches none of these indexes, so
     * landLayoutControl sizes nothing until one is chosen.
     */
    private static final int INDEX_DOC_WIDGET = 1;

    private static final int INDEX_VIDEO_WIDGET = 3;

    // 横屏时，需要记录的点击控件index
    private int landIndexWidget = 0;

    // 拖拽辅助
    private ViewDragHelper mDragHelper;

    // 标记，第一次点击的时间
    private long mFirClick;

    // 双击标志
    private boolean isDoubleClick = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive EventBusObject posts; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        handler = new Handler() {
            // The layout branch is picked from isLandScape before showLandCloseAll runs, so
            // landLayoutControl still runs on this message even if showLandCloseAll has just
            // requested portrait.
            public synchronized void handleMessage(android.os.Message msg) {
                if (!isLandScape) {
                    portLayoutControl();
                } else {
                    showLandCloseAll();
                    landLayoutControl();
                }
                // Only a what 5 message, posted 500 ms after a finger lifts, swaps the landscape
                // main surface, and only when that touch did not complete a double tap.
                if (msg.what == 5) {
                    if (isLandScape && !isDoubleClick) {
                        transformWidget();
                    }
                }

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_receive_fragment, null);
        mContext = getActivity();
        // Order matters: mContext must be set before the annotation drawables and the screen size
        // are read, and mContainer must be found before the drag helper is created for it.
        initView(view);
        initAnnotationResource();
        initData();
        // Sensitivity 1.0 is the helper's default touch slop; ViewDragHelperCallBack decides which
        // children move and where they stop.
        mDragHelper = ViewDragHelper.create(mContainer, 1.0f, new ViewDragHelperCallBack());
        return view;
    }

    private void initView(View view) {
        mSessionInfo = (TextView) view.findViewById(R.id.video_session_info);
        mSessionInfo.setText("会议信息:小明的会议\n会议密码:12345678");
        mSessionInfo.setOnLongClickListener(this);

        mDocView = (GSDocViewGx) view.findViewById(R.id.docView);

        mAsDataView = (GSVideoView) view.findViewById(R.id.video_as_data);

        mVideoView = (GSVideoView) view.findViewById(R.id.videoView);

        mContainer = (FrameLayout) view.findViewById(R.id.video_container);

        // These touch listeners return true, so the click listeners set below on the same three
        // views are not reached through normal taps.
        mDocView.setOnTouchListener(this);
        mAsDataView.setOnTouchListener(this);
        mVideoView.setOnTouchListener(this);

        mDocView.setOnDocViewClickedListener(this);
        mDocView.setOnClickListener(this);
        mVideoView.setOnClickListener(this);
        mAsDataView.setOnClickListener(this);

        // Only the minimise and restore images actually reach onClick.
        mDocView.showFillView();

        mMinImg = (ImageView)view.findViewById(R.id.video_stop_img);

        mMaxImg = (ImageView)view.findViewById(R.id.video_restart_img);

        mMinImg.setOnClickListener(this);

        mMaxImg.setOnClickListener(this);

        mVideoContainImg = (FrameLayout) view.findViewById(R.id.video_contain_img);

    }

    /**
     * greenrobot EventBus calls this method on the main thread for each posted EventBusObject, so
     * the views can be changed here directly.
     */
    public void onEventMainThread(EventBusObject obj) {
        Message sendmsg = new Message();
        switch (obj.getType()) {
            // Joining wires the SDK to this fragment: audio, the document surface, document
            // events, and secondary-stream frames that come back through onAsData.
            case 1013: // 加入成功
                mRtSdk = RtSDKLive.getInstance().getRtSDK();
                // 配置音频回调
                mRtSdk.setAudioCallback(new RtSDKIAudioCallBack(getActivity()));
                // 配置文档界面
                mRtSdk.setGSDocViewGx(mDocView);
                // 文档回调
                mRtSdk.setDocCallback(new RtSDKIDocCallBack());
                // 辅流视频回调
                mRtSdk.setAsCallBack(new RtSDKIAsCallBack(this));
                break;

            case 1019:// 视频数据可显示的时候的回调
                Log.e("baoshan", "TYPE_VIDEO_NOT_MYSLEF_ID_DISPLAY");
                isOpenVideo = true; // 视频正在显示

                sendmsg.what = 1;
                // Removing the pending what 1 message first merges a burst of events into a single
                // layout pass 100 ms after the last one.
                handler.removeMessages(sendmsg.what);
                handler.sendMessageDelayed(sendmsg, 100);

                break;

            case 1020: // 视频数据不可显示的时候的回调
                Log.e("baoshan", "TYPE_VIDEO_NOT_MYSLEF_ID_UNDISPLAY");
                isOpenVideo = false; // 视频停止显示

                sendmsg.what = 1;
                handler.removeMessages(sendmsg.what);
                handler.sendMessageDelayed(sendmsg, 100);
                break;

            case 1021: // 发生辅流事件
                Log.e("baoshan", "TYPE_BROADCASTING_BEGIN_CALL_BACK");
                isOpenAsData = true;// 辅流数据正在显示

                sendmsg.what = 1;
                handler.removeMessages(sendmsg.what);
                handler.sendMessageDelayed(sendmsg, 100);
                break;

            case 1022: // 辅流结束
                Log.e("baoshan", "TYPE_BROADCASTING_END_CALL_BACK");
                isOpenAsData = false;// 辅流数据结束显示

                sendmsg.what = 1;
                handler.removeMessages(sendmsg.what);
                handler.sendMessageDelayed(sendmsg, 100);
                break;

            case 1023: // 打开文档
                Log.e("baoshan", "TYPE_DOC_OPEN");
                // Open and close events are counted, and the document is marked closed only when
                // the count returns to zero. For example, two opens and one close leave isOpenDoc
                // untouched.
                mDocPages++;
                break;

            case 1024: // 关闭文档
                Log.e("baoshan", "TYPE_DOC_CLOSE");
                mDocPages--;
                if (mDocPages == 0) {
                    isOpenDoc = false;// 关闭文档
                    sendmsg.what = 1;
                    handler.removeMessages(sendmsg.what);
                    handler.sendMessageDelayed(sendmsg, 100);
                }

                break;

            case 1017:
                // Opens the speaker through the SDK.
                mRtSdk.audioOpenSpeaker(null);
                break;
            case 1027:
                // 文档正在同步
                isOpenDoc = true;
                sendmsg.what = 1;
                handler.removeMessages(sendmsg.what);
                handler.sendMessageDelayed(sendmsg, 100);
                break;

            default:
                break;
        }

    }

    /**
     * Cases: one open surface is centred at video height; secondary plus document shows only the
     * secondary; video plus secondary, with or without a document, stacks the secondary above the
     * video; video plus document puts the document above the video at the bottom; nothing open
     * hides the container.
     */
    private void portLayoutControl() { // 竖屏时的布局控制
        Log.i(TAG, "layoutControl isOpenVideo:" + isOpenVideo + "   isOpenAsData:" + isOpenAsData + "  isOpenDoc:" + isOpenDoc);
        measureScrrenData();
        if ((isOpenVideo && !isOpenAsData && !isOpenDoc) || (!isOpenVideo && isOpenAsData && !isOpenDoc)
            || (!isOpenVideo && !isOpenAsData && isOpenDoc)) {
            // With exactly one flag true, restoreWidget centres that surface.
            showControlView(isOpenDoc, isOpenAsData, isOpenVideo);
            // 辅流和文档视窗时
        } else if (!isOpenVideo && isOpenAsData && isOpenDoc) {
            showControlView(!isOpenDoc, isOpenAsData, isOpenVideo);
            // 视频和辅流视窗时
        } else if ((isOpenVideo && isOpenAsData && isOpenDoc) || (isOpenVideo && isOpenAsData && !isOpenDoc)) {
            // Passing false for the document hides it even when it is open, since only two
            // surfaces fit the portrait height.
            showControlView(false, isOpenAsData, isOpenVideo);
            int allHeight = mHeight - PORT_TOP_TITLE; // 获取去掉title后的总的高度
            int margin = allHeight - mTargetAsDataHeight - mTargetVideoHeight;
            // After measureScrrenData the remaining space here is never positive, so perMargin
            // always ends at 0 and the secondary starts at the top.
            int perMargin = (margin) >> 1;
            if (perMargin < 0) {
                perMargin = 0;
            }
            layoutParams(mAsDataView, mTargetAsDataHeight, mWidth, perMargin, 0);
            layoutParams(mVideoContainImg, mTargetVideoHeight, mWidth, perMargin + mTargetAsDataHeight, 0);
            setMinImagePosition();
            // 文档和视频视窗时
        } else if (isOpenVideo && !isOpenAsData && isOpenDoc) {
            showControlView(isOpenDoc, false, isOpenVideo);
            // The document takes whatever height is left above the video. For example, 1920 - 372
            // - 810 = 738 px on a 1080x1920 screen with a 372 px title.
            int docHeight = (mHeight - PORT_TOP_TITLE - mTargetVideoHeight);
            layoutParams(mDocView, docHeight, mWidth, 0, 0);
            layoutParams(mVideoContainImg, mTargetVideoHeight, mWidth, docHeight, 0);
            setMinImagePosition();
            // 所有的关掉视窗时
        } else {
            mContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes assume portrait, with mWidth as the short side. At 1080x1920 with a 372 px title:
     * video (1080/4)*3 = 810, secondary (1080/16)*9 = 67*9 = 603 because of integer division,
     * space 1548, leftover 135 > 0, so the secondary grows to 1548 - 810 = 738.
     */
    private void measureScrrenData() { // 计算得到视窗的宽高
        mTargetVideoHeight = (mWidth / 4) * 3; // 标准视频
        mTargetAsDataHeight = (mWidth / 16) * 9; // 标准高清
        int allHeight = (mHeight - PORT_TOP_TITLE); // 去除标题栏的高度
        int margin = allHeight - mTargetAsDataHeight - mTargetVideoHeight;
        if (margin > 0) { // 存在间距
            mTargetAsDataHeight = allHeight - mTargetVideoHeight; // 重新分配辅流视频的高度
        }
    }

    /**
     * 调用LayoutParams参数列表，重新设置视窗的大小
     * 
     * @param view
     * @param height
     * @param width
     * @param topMargin
     * @param leftMargin
     */
    private void layoutParams(View view, int height, int width, int topMargin, int leftMargin) {
        // The cast requires each target view to have FrameLayout layout params; -1 as a size is
        // MATCH_PARENT.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        view.setLayoutParams(layoutParams);
        view.invalidate();
        // Every call resets all three surfaces to not on top, so any z-order setting must come
        // after the last layoutParams call of a pass, as in landLayoutControl.
        mVideoView.setZOrderOnTop(false);
        mDocView.setZOrderOnTop(false);
        mAsDataView.setZOrderOnTop(false);
    }

    /**
     * The video container follows the video flag, so hiding the video also hides its minimise
     * image.
     */
    private void showControlView(boolean isDocShow, boolean isAsDataShow, boolean isVideoShow) {
        Log.i(TAG, "showControlView-- isOpenVideo:" + isOpenVideo + "   isOpenAsData:" + isOpenAsData + "  isOpenDoc:" + isOpenDoc);
        mContainer.setVisibility(View.VISIBLE);
        mDocView.setVisibility(isDocShow ? View.VISIBLE : View.GONE);
        mAsDataView.setVisibility(isAsDataShow ? View.VISIBLE : View.GONE);
        mVideoView.setVisibility(isVideoShow ? View.VISIBLE : View.GONE);
        mVideoContainImg.setVisibility(isVideoShow ? View.VISIBLE : View.GONE);
        mDocView.invalidate();
        mAsDataView.invalidate();
        mVideoView.invalidate();

        restoreWidget(isDocShow, isAsDataShow, isVideoShow);
    }

    /**
     * Centres the single visible surface in the space under the title. For example, space 1548 and
     * height 810 give top 774 - 405 = 369. With two or more surfaces shown, nothing is
     * repositioned.
     */
    private void restoreWidget(boolean isDocShow, boolean isAsDataShow, boolean isVideoShow) { // 重置位置
        int allHeight = (mHeight - PORT_TOP_TITLE);
        int singleHeight = (mWidth / 4) * 3;
        int marginTop = (allHeight >> 1) - (singleHeight >> 1);

        if (isDocShow && !isAsDataShow && !isVideoShow) {
            layoutParams(mDocView, singleHeight, mWidth, marginTop, 0);
        } else if (!isDocShow && isAsDataShow && !isVideoShow) {
            layoutParams(mAsDataView, singleHeight, mWidth, marginTop, 0);
        } else if (!isDocShow && !isAsDataShow && isVideoShow) {
            layoutParams(mVideoContainImg, singleHeight, mWidth, marginTop, 0);
            setMinImagePosition();
        }
    }

    /**
     * Places the minimise image as a 24 dp square, 7 dp from the top and the left.
     */
    private void setMinImagePosition(){
        int mMinImgWH = DisplayMetricsUtil.dip2px(mContext, 24);
        int mMinImgMargin = DisplayMetricsUtil.dip2px(mContext, 7);
        layoutParams(mMinImg, mMinImgWH, mMinImgWH, mMinImgMargin, mMinImgMargin);
    }

    /**
     * Screen size is read in pixels for the orientation current at this moment.
     */
    private void initData() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth(); // 当前屏幕的可见宽高，不包括没有状态栏的高度和底部虚拟栏高度
        mHeight = wm.getDefaultDisplay().getHeight();
        // The two size fields hold dp values before this call and px after it, because the
        // conversion overwrites them.
        PORT_TOP_TITLE = DisplayMetricsUtil.dip2px(mContext, PORT_TOP_TITLE);
        LAND_WINDOW_HEAD_MEASURE = DisplayMetricsUtil.dip2px(mContext, LAND_WINDOW_HEAD_MEASURE);
    }

    private void initAnnotationResource() {
        // These setters are static, so the drawables apply to every annotation pointer and pen;
        // the casts require bitmap resources.
        AnnoPointerEx.setPointerCircleDrawable((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.anno_pointer));
        AnnoPointerEx.setPointerCrossDrawable((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.anno_pointer_cross));
        AnnoFreepenEx.setFreepenExDrawable((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.freepen_ex));
    }

    @Override
    public boolean onLongClick(View view) {
        // Copies the string resource, not the text currently shown in mSessionInfo; returning
        // false leaves the long press unconsumed.
        copySessionInfo(getResources().getString(R.string.video_session_info));
        return false;
    }

    @SuppressLint("NewApi")
    private void copySessionInfo(String text) {
        ClipboardManager mClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData plainText = ClipData.newPlainText("text", text);
        mClipboard.setPrimaryClip(plainText);
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Restore and minimise swap which of the two images is visible, show or hide the active
        // user's video, and lay out immediately rather than through the handler.
        case R.id.video_restart_img:
            isOpenVideo = true;
            mMinImg.setVisibility(View.VISIBLE);
            mMaxImg.setVisibility(View.GONE);
            mRtSdk.displayVideo(mActiveId, null);

            if (!isLandScape) {
                portLayoutControl();
            } else {
                landLayoutControl();
            }
            break;
        case R.id.video_stop_img:
            isOpenVideo = false;
            mMinImg.setVisibility(View.GONE);
            mMaxImg.setVisibility(View.VISIBLE);
            mRtSdk.unDisplayVideo(mActiveId, null);

            if(!isLandScape){
                portLayoutControl();
            }else{
                landLayoutControl();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onDoubleClicked(GSDocView docView) { // 用于文档的双击事件
        // The document view's own double-tap gesture flips the orientation with mDocView as the
        // surface to enlarge.
        doSwitchOrientation(mDocView);
        Toast.makeText(mContext, "双击事件", Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public boolean onEndHDirection(GSDocView docView, int direction) {
        return false;
    }

    @Override
    public boolean onSingleClicked(GSDocView docView) {
        return false;
    }

    @Override
    public void onVideoJoin(UserInfo user) {
    }

    @Override
    public void onVideoDataRender(long userId, int width, int height, int frameFormat, float displayRatio, byte[] data) { // 针对视频数据回调
        // Frames from the local user are skipped, so only remote video reaches mVideoView.
        if (userId != mRtSdk.getSelfUserInfo().getId()) { // 非自己
            mVideoView.onReceiveFrame(data, width, height);
        }
    }

    @Override
    public void onVideoActived(UserInfo user, boolean bActived) { // 用户对于视频进行激活操作
        Log.i(TAG, "onVideoActived");
        if (null == user) {
            return;
        }
        long id = user.getId();
        // Only one user's video is shown at a time: a newly activated user replaces the previous
        // one, which is hidden first.
        if (bActived) { // 新用户上麦取代了原有的视频画面
            if (mActiveId != 0) { // 0为视频没开启的状态
                mRtSdk.unDisplayVideo(mActiveId, null); // 取消原来用户的视频画面
            }
            mActiveId = id;
            mRtSdk.displayVideo(id, null);
        } else {
            mActiveId = 0;
            mRtSdk.unDisplayVideo(id, null);
        }
        // Copies the current id, including 0 when none is active, into the shared app config.
        ConfigApp.AppVideo.VIDEO_ACTIVE_USER_ID = mActiveId;
    }

    @Override
    public void onAsData(byte[] data, int width, int height) {
        mAsDataView.onReceiveFrame(data, width, height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        default:
            // Every touch on the three surfaces feeds the drag helper, in the container's
            // coordinates, and the tap counter; returning true consumes the event, so their own
            // click handling does not run.
            int[] container = new int[2];
            mContainer.getLocationOnScreen(container);
            MotionEvent containerEvent = MotionEvent.obtain(event);
            // The helper expects coordinates relative to mContainer, so the raw screen position is
            // shifted by the container's origin on a copy; the copy is recycled and the original
            // event is left unchanged.
            containerEvent.setLocation(event.getRawX() - container[0], event.getRawY() - container[1]);
            mDragHelper.processTouchEvent(containerEvent);
            containerEvent.recycle();
            doMotionEvent(v, event);
            break;
        }
        return true;
    }

    private void doMotionEvent(View v, MotionEvent event) {
        // Counts presses rather than releases. A second press within 300 ms of the first is a
        // double tap; either way the count resets, so a slow second press does not become a new
        // first tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下时
            mClickCount++;
            if (mClickCount == 1) {
                mFirClick = System.currentTimeMillis();
                isDoubleClick = false;
            } else if (mClickCount == 2) {
                long secClick = System.currentTimeMillis();
                if (secClick - mFirClick < 300) {
                    doSwitchOrientation(v);
                    isDoubleClick = true; // 双击事件开启
                    Toast.makeText(mContext, "双击事件", Toast.LENGTH_LONG).show();
                }
                mClickCount = 0;
                mFirClick = 0;
            }

        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            Log.i(TAG, "onTouch  ACTION_MOVE ...");

        } else if (MotionEvent.ACTION_UP == event.getAction()) { // 松手时
            Message msg = new Message();
            msg.what = 5;
            // Each release posts its own what 5 message without removing earlier ones, so the
            // handler checks isDoubleClick when the message runs, 500 ms later.
            handler.sendMessageDelayed(msg, 500);
            Log.i(TAG, "onTouch  ACTION_UP ...");

        }
    }

    /**
     * Reads the orientation currently applied and requests the other one; isLandScape is set
     * straight away, before the configuration change takes effect.
     */
    private void doSwitchOrientation(View v) {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLandScape = true;

        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandScape = false;
        }

        setScreenOrientationLayoutChanged(v);

    }

    private void setScreenOrientationLayoutChanged(View v) {
        if (isLandScape) {
            // In landscape, the surface that was double-tapped becomes the main one; either video
            // view selects the video index.
            switch (v.getId()) {
            case R.id.docView: // 文档
                landIndexWidget = INDEX_DOC_WIDGET;
                break;
            case R.id.video_as_data: // 视频辅流
                landIndexWidget = INDEX_AS_WIDGET;
                break;
            case R.id.videoView: // 用户视频
                landIndexWidget = INDEX_VIDEO_WIDGET;
                break;
            case R.id.video_contain_img: // 最小化用户视频
                landIndexWidget = INDEX_VIDEO_WIDGET;
                break;
            default:
                break;
            }
            landLayoutControl();
        } else {
            portLayoutControl();
        }
    }

    /**
     * Puts the main surface at full size and a square secondary one in the top-right corner. For
     * example, on 1920 px long side with 42 px margin and 402 px square, left is 1920 - 42 - 402 =
     * 1476, leaving 42 px on the right.
     */
    private void landLayoutControl() {
        int margin = DisplayMetricsUtil.dip2px(mContext, 14);
        // The landscape width is the longer side of the display, whichever way it was measured.
        int cornerLeft = Math.max(mWidth, mHeight) - margin - LAND_WINDOW_HEAD_MEASURE;
        if (landIndexWidget == INDEX_AS_WIDGET) {
            layoutParams(mAsDataView, -1, -1, 0, 0);
            if (isOpenVideo) { // 小画面，右上角
                // Small square window placed margin px from the top and from the right edge.
                layoutParams(mVideoContainImg, LAND_WINDOW_HEAD_MEASURE, LAND_WINDOW_HEAD_MEASURE, margin, cornerLeft);
                // Raises the video surface above the full-size surface; this happens after the
                // layoutParams calls that reset z-order.
                mVideoView.setZOrderMediaOverlay(true);
            }
        } else if (landIndexWidget == INDEX_DOC_WIDGET) {
            layoutParams(mDocView, -1, -1, 0, 0);
            if (isOpenVideo) {
                layoutParams(mVideoContainImg, LAND_WINDOW_HEAD_MEASURE, LAND_WINDOW_HEAD_MEASURE, margin, cornerLeft);
                mVideoView.setZOrderMediaOverlay(true);
            }
        } else if (landIndexWidget == INDEX_VIDEO_WIDGET) {
            layoutParams(mVideoContainImg, -1, -1, 0, 0);
            // With the video as main, the secondary stream takes the corner if it is open; the
            // document takes it only when the secondary is closed.
            if (isOpenAsData) {
                layoutParams(mAsDataView, LAND_WINDOW_HEAD_MEASURE, LAND_WINDOW_HEAD_MEASURE, margin, cornerLeft);
                mAsDataView.setZOrderOnTop(true); // 辅流置顶,显示在上一个layer上
            } else if (isOpenDoc && !isOpenAsData) {
                layoutParams(mDocView, LAND_WINDOW_HEAD_MEASURE, LAND_WINDOW_HEAD_MEASURE, margin, cornerLeft);
                mDocView.setZOrderOnTop(true);
            }
        }
        // Visibility is applied after sizing, and showLandSingleWidget may then override the main
        // choice.
        showLandLayoutWidget();
    }

    private void showLandLayoutWidget() { // 横屏布局
        mContainer.setVisibility(View.VISIBLE);

        // In landscape the secondary stream and the document are never both visible; the secondary
        // wins.
        if (!isOpenAsData) {
            mAsDataView.setVisibility(View.GONE);
            if (isOpenDoc) {
                mDocView.setVisibility(View.VISIBLE);
            } else {
                mDocView.setVisibility(View.GONE);
            }
        } else {
            mDocView.setVisibility(View.GONE);
            mAsDataView.setVisibility(View.VISIBLE);
        }
        mVideoView.setVisibility(isOpenVideo ? View.VISIBLE : View.GONE);
        mVideoContainImg.setVisibility(isOpenVideo ? View.VISIBLE : View.GONE);
        mDocView.invalidate();
        mAsDataView.invalidate();
        mVideoView.invalidate();
        showLandSingleWidget();
    }

    /**
     * When exactly one surface is open, it becomes the main one at full size, whatever
     * landIndexWidget held before.
     */
    private void showLandSingleWidget() { // 横屏布局定位
        if (isOpenVideo && !isOpenAsData && !isOpenDoc) { // 视频视窗
            landIndexWidget = INDEX_VIDEO_WIDGET;
            layoutParams(mVideoContainImg, -1, -1, 0, 0);
        } else if (!isOpenVideo && isOpenAsData && !isOpenDoc) {
            landIndexWidget = INDEX_AS_WIDGET;
            layoutParams(mAsDataView, -1, -1, 0, 0);
        } else if (!isOpenVideo && !isOpenAsData && isOpenDoc) {
            landIndexWidget = INDEX_DOC_WIDGET;
            layoutParams(mDocView, -1, -1, 0, 0);
        }
    }

    private void showLandCloseAll() {
        // Returns to portrait when nothing is left to show while the screen is landscape.
        if (!isOpenVideo && !isOpenAsData && !isOpenDoc && (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandScape = false;
        }
    }

    private class ViewDragHelperCallBack extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child of mContainer can be captured and dragged.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamps left between the container's left padding and its width minus the child's
            // width. For example, a 402 px child in a 1080 px container stops at 678.
            if (mContainer.getPaddingLeft() > left) { // 如果越界，此时left为负值时
                left = mContainer.getPaddingLeft();

            } else if ((mContainer.getWidth() - child.getWidth()) < left) {
                left = mContainer.getWidth() - child.getWidth();
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Same clamp vertically, between the top padding and the height minus the child's
            // height.
            if (mContainer.getPaddingTop() > top) {
                top = mContainer.getPaddingTop();

            } else if ((mContainer.getHeight() - child.getHeight()) < top) {
                top = mContainer.getHeight() - child.getHeight();
            }
            return top;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Drag state changes are only logged before the default handling runs.
            switch (state) {
            case ViewDragHelper.STATE_DRAGGING:
                Log.i("state", "正在被拖动");
                break;
            case ViewDragHelper.STATE_IDLE:
                Log.i("state", "view没有被拖拽或者 正在进行fling");
                break;
            case ViewDragHelper.STATE_SETTLING:
                Log.i("state", "View  重置完毕了。");
                break;
            }
            super.onViewDragStateChanged(state);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Swaps the main and corner surfaces: the secondary or document main hands over to the video
     * if it is open, and the video main hands over to the secondary if open, otherwise to an open
     * document. It then lays out again.
     */
    private void transformWidget() {
        if(landIndexWidget == INDEX_AS_WIDGET && isOpenVideo){
            landIndexWidget = INDEX_VIDEO_WIDGET;
        }else if(landIndexWidget == INDEX_DOC_WIDGET && isOpenVideo){
            landIndexWidget = INDEX_VIDEO_WIDGET;
        }else if(landIndexWidget == INDEX_VIDEO_WIDGET && isOpenAsData){
            landIndexWidget = INDEX_AS_WIDGET;
        }else if(landIndexWidget == INDEX_VIDEO_WIDGET && isOpenDoc && !isOpenAsData){
            landIndexWidget = INDEX_DOC_WIDGET;
        }
        landLayoutControl();
    }

    /**
     * Count of document open events minus close events, read by the close case to decide when the
     * document is gone.
     */
    private int mDocPages = 0;// 文档打开页数
}
