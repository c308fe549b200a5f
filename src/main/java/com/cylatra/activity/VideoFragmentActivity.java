/*
 * Runs the meeting room screen. A two-page pager holds the receive page and the local camera page,
 * and top and bottom bars carry leave, share, contacts, mic, speaker and voice-switch controls.
 * onCreate shows a join progress with a 30 s timeout and starts the SDK. A
 * TYPE_INIT_ROOM_JOIN_FLAG result on mHandler then either shows an error dialog or runs
 * initAllStatus, which starts the sensors, listeners, services and mic and speaker defaults. Later
 * changes arrive as EventBus events in onEventMainThread, and many are funnelled into delayed
 * mHandler messages on the main thread. Leaving goes through the leave dialog, RtSdk.leave and a
 * room-leave event or a 10 s fallback, then routes to the splash, relogin or watch screen.
 */
package com.cylatra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.cylatra.adapter.VideoFragmentAdapter;
import com.cylatra.app.ActivityManager;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.db.ChatDataBaseManager;
import com.cylatra.entity.DialogItemParam;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.entity.LoginRequestParam;
import com.cylatra.holder.ContactVideoAudioEvent;
import com.cylatra.holder.DistanceSensorManager;
import com.cylatra.holder.HeadSetEvent;
import com.cylatra.holder.PhoneStatusEvent;
import com.cylatra.holder.VideoCameraManager;
import com.cylatra.receiver.ConnectionReceiver;
import com.cylatra.sdk.SdkUIController;
import com.cylatra.service.CameraWindowServices;
import com.cylatra.service.LoginHttpsRequest;
import com.cylatra.service.LogoService;
import com.cylatra.service.ShortUrlHttpsRequest;
import com.cylatra.utils.DeskViewEvent;
import com.cylatra.utils.DisplayMetricsUtil;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.ToastUtils;
import com.cylatra.view.AudioLevelView;
import com.cylatra.view.CustomDialog;
import com.cylatra.view.CustomDialogSameIphone;
import com.cylatra.view.CustomViewPager;
import com.cylatra.view.GuideAboutShareView;
import com.cylatra.view.HeaderToast;
import com.cylatra.view.ProgressView;
import com.cylatra.view.ShareDialogView;
import com.jaldavex.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 全体参会人界面+视频界面
 */
public class VideoFragmentActivity extends FragmentActivity implements View.OnClickListener, ConnectionReceiver.OnNetSwitchListener {
    protected final static String TAG = "VideoFragmentActivity";
    /**
     * Page indices follow the order fragments are added to mList in initView: the receive page is
     * 0 and the local camera page is 1. PAGE_COUNT sets how many indicator dots are built.
     */
    private static final int INDEX_FIRST_PAGE = 0;
    private static final int INDEX_SECOND_PAGE = 1;
    private static final int PAGE_COUNT = 2;
    /**
     * The what codes handled by mHandler. Codes 14, 16 and 18 are public so code outside this
     * class that holds the handler can post them.
     */
    private static final int TYPE_HOME_FONT = 11;
    private static final int TYPE_AUDIO_OPEN = 12;
    private static final int TYPE_AUDIO_CLOSE = 13;
    public static final int TYPE_AUDIO_LEVEL_HANDLER = 14;
    private static final int TYPE_LEAVE_PROGRESS_DIALOG_FLAG = 15;
    public static final int TYPE_INIT_ROOM_JOIN_FLAG = 16;
    private static final int TYPE_INIT_ROOM_TIME_OUT = 17;
    public static final int TYPE_UPDATE_SHORT_URL = 18;
    /**
     * If nothing dismisses the leave progress within 10 s, TYPE_LEAVE_PROGRESS_DIALOG_FLAG
     * dismisses it, routes away and releases the SDK anyway.
     */
    private static final int DELAY_ROOM_LEAVE_PROGRESS_DIALOG_MILLIS = 10 * 1000; //10 S
    /**
     * initProgressView schedules TYPE_INIT_ROOM_TIME_OUT with this delay, and initDissProgressView
     * cancels it as soon as a join result is handled.
     */
    private static final long DELAY_INIT_ROOM_TIME_OUT_MILLIS = 30 * 1000; //30 S
    /**
     * Keys under which onSaveInstanceState stores the start type and launch code.
     */
    private static final String APP_START_TYPE = "APP_START_TYPE";
    private static final String APP_LANCHCODE = "APP_LANCHCODE";

    /**
     * Currently selected page, changed only in onPageSelected. It decides what the More button
     * opens, whether the back key first returns to page 0, and whether the local title is
     * refreshed.
     */
    private int mIndexPage = INDEX_FIRST_PAGE;
    /**
     * Set while the second page is shown. It is cleared in changeStatusBar once a drag back toward
     * page 0 goes below 0.8, so the moving event fires once per return.
     */
    private boolean isCurrentSecondPage;
    /**
     * Local mic state. Taps flip it before the SDK confirms, and the level case in mHandler reads
     * it to choose between drawing levels and showing the closed icon.
     */
    private boolean isMicOpen;
    private View mView;
    private ImageView mCancel;
    private ImageView mMore;
    private ImageView mContact;
    private ImageView mShareIcon;
    private ImageView mChatPoint;
    private TextView mTitle;
    private AudioLevelView mMic;
    private ImageView mSpeaker;
    private ImageView mVoiceSwitchPhoneImg;
    /**
     * Input whose text is broadcast as a doc limit on every change, except when empty or starting
     * with "0".
     */
    private EditText mDocLimit;

    private FrameLayout mMoreLayout;
    private FrameLayout mContactLayout;
    private FrameLayout mShareLayout;
    private FrameLayout mVoiceSwtichPhoneLayout;
    private CustomViewPager mViewPager;
    private VideoFragmentAdapter mAdapter;
    private List<Fragment> mList;
    private LinearLayout mPointContain;
    private View mTopViewLayout;
    private View mBottomViewLayout;

    private LocalCameraWindowFragment mLocalFragment;
    private ReceiveAnotherFragment mReceiveFragment;
    private RtSdk mRtSdk;
    private RtSDKLive mRtSDKLive;
    private ShareDialogView mShareDialogView;

    private String mTitleInfo;
    private String mPassword;
    private String mUrl;
    private String mLanchCode;
    private boolean isMyVideoBroadcasting;
    /**
     * Set by browse events. The next return to the foreground then moves the pager back to page 0
     * through transformCurrentItem, which clears it.
     */
    private boolean isFromBrowsView;
    /**
     * Becomes true only when the join result code is 0, and is handed to the UI controller when
     * the room is left with an error code.
     */
    private boolean isJoinMeeting;
    private DeskViewEvent mDeskViewEvent;
    /**
     * Counter shared by the tap path and the SDK mic callbacks; see eventMicOpenedCallBack for how
     * it suppresses a duplicate command.
     */
    private int micStateChanges;
    private CustomDialog mPhoneDialog;
    /**
     * Starts from the saved preference and is then updated by TYPE_ALL_MUTE and
     * TYPE_ALL_CAN_SPEAK. While it is true a non-host can close the mic but cannot open it.
     */
    private boolean isAllMuteMode = false;
    private CustomDialogSameIphone mCustomDialog;
    /**
     * Together with isNoName it decides where dismissLeaveProgress routes after a leave.
     */
    private boolean isFromBrowsJoinAnotherSession;
    private boolean isNoName;
    /**
     * Remembers an unread chat, so the red dot can reappear when the pager comes back within 10%
     * of page 0.
     */
    private boolean isShowChatPoint;
    /**
     * Lets TYPE_MOVE_CURRENT_FLYING be sent once per drag away from page 0. It is re-armed when
     * the offset returns to exactly 0.
     */
    private boolean isPageMoveOpen = true;
    private String mAppStartType;
    /**
     * Mic state captured in eventAppFont before the mic is closed, so the close callback knows
     * whether to reopen it.
     */
    private boolean isMicOpenBeforeClose;
    /**
     * True between the LOD disable and enable events. onMicClick refuses taps while it is set.
     */
    private boolean isOnLodDisableMic;
    private HeadSetEvent mEvent;
    private MyPhoneStateListener mPhoneStateListener;
    /**
     * Records that joinMeetingRoomByPhoneEvent closed the speaker, so outMeetingRoomByPhoneEvent
     * reopens it only in that case.
     */
    private boolean isVoiceSwitchPhoneClose = false;
    /**
     * Mic state saved when LOD disables the mic. eventOnLodMicEnable reopens the mic only if this
     * was true.
     */
    private boolean isLodAudioOpen;
    private HeaderToast mHeaderToast;
    private ConnectionReceiver mConnectionReceiver;
    /**
     * Set once the no-network header has been shown. Only after that does a network-enable switch
     * dismiss the header and show the switched toast.
     */
    private boolean isSwitchNetEnableShow = false;
    /**
     * Set by the reconnecting event. The delayed TYPE_NET_ENABLE check clears it and logs in again
     * only while it is set.
     */
    private boolean isReconnecting;
    private ProgressView mLeaveProgressView;
    private DistanceSensorManager mDistanceSensorManager;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Screen size read once in initData and reused by onConfigurationChanged to compute the dialog
     * width for either orientation.
     */
    private int mWidth;
    private int mHeight;
    private int mDialogWidth;
    /**
     * Last proximity result from the sensor cases in mHandler. It is passed as the on flag when
     * volume keys are handled.
     */
    private boolean isNearScreen;
    /**
     * True from a ringing or off-hook call until idle. While it is set, the foreground event
     * returns early without touching the mic or sensor.
     */
    private boolean isTelePhoneWorking;
    /**
     * Current speaker state. startDistanceSensor also requires it, so the sensor runs only while
     * the speaker is open.
     */
    private boolean isSpeakerOpen;
    private ProgressBar mProgressBar;
    private ProgressView initProgressView;
    private ShortUrlHttpsRequest mShortUrlHttpsRequest;
    /**
     * Passed as the keyCode to setSpeakerphoneOn by the sensor cases. Because it matches neither
     * volume key, no volume step is taken.
     */
    private static final int TYPE_NEAR_SCREEN_DEFAULT = -1;
    /**
     * 控制切换
     */
    private AudioManager mAudioManager;

    /**
     * What codes posted by onSwitchMobile: the delayed relogin check and the delayed header
     * update.
     */
    private static final int TYPE_NET_ENABLE = 10;
    private static final int TYPE_NET_MOBILE_CHANGE_SWITCH = 21;

    public String getmTitleInfo() {
        return mTitleInfo;
    }

    public void setmTitleInfo(String mTitleInfo) {
        this.mTitleInfo = mTitleInfo;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * Returns the intent's access number, or the fixed default string below when the extra is
     * missing or empty. getAccessNumberUrl applies the same rule to its own extra.
     */
    public String getAccessNumber() {
        String accessNum = getIntent().getStringExtra("SESSION_ACESS_NUMBER");
        if (accessNum == null || "".equals(accessNum)) {
            accessNum = "95040-000-000";
        }
        return accessNum;
    }

    public String getAccessNumberUrl() {
        String accessNum = getIntent().getStringExtra("SESSION_ACESS_NUMBER_URL");
        if (accessNum == null || "".equals(accessNum)) {
            accessNum = "95040-000-000";
        }
        return accessNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = View.inflate(this, R.layout.video_fragment_activity, null);
        setContentView(mView);
        // Schedules the 30 s join timeout and shows the joining progress before anything else
        // starts.
        initProgressView();
        // Registration comes before initData starts the SDK, so any event posted from the join
        // onwards finds this subscriber.
        EventBus.getDefault().register(this);
        // Fetched before initView and initData because the volume and speaker helpers call it
        // without a null check.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initView();
        initData();
    }

    /**
     * 初始化 各种 state 状态
     */
    private void initAllStatus() {
        initCustomizeLogo();
        startService(new Intent(VideoFragmentActivity.this, CameraWindowServices.class));
        initAudioReceiver();
        // The sensor manager must exist before startDistanceSensor, which checks it for null.
        initDistanceSensor();
        initPowerManagerEvent();
        initPhoneListener();
        // Unless a speaker call has already run, isSpeakerOpen is still false here, so this does
        // nothing. The sensor actually starts inside initSpeakerDevice below, which opens the
        // speaker first.
        startDistanceSensor();
        // For a host this queues a mic open one second later, with the open tip.
        initMicStatus();
        mDeskViewEvent = DeskViewEvent.getInstance();
        initMuteData();
        initSpeakerDevice();
        startLogoService();
        // Starts the short-URL request that showShareDialog checks and may restart.
        initShortUrl();
    }

    /**
     * Registers the headset receiver that unRegisterAudioReciver removes in onDestroy.
     */
    private void initAudioReceiver() {
        mEvent = new HeadSetEvent(VideoFragmentActivity.this);
        mEvent.register();
        if (!mEvent.checkOn()) {
            showCustomToast();
        }
    }

    private void initPowerManagerEvent() {
    }

    private void wakeLockAcquire() {
    }

    private void wakeLockRelease() {
    }

    private void unRegisterAudioReciver() {
        if (mEvent != null) {
            mEvent.unRegister();
        }
    }

    private void showCustomToast() {
    }

    /**
     * Shows the spinner in place of the mic, then schedules the mic command after delayMillis.
     * Removing both the same and the opposite code first collapses rapid taps to the last choice.
     * For example, an open tap followed by a close tap within 1 s leaves only TYPE_AUDIO_CLOSE
     * queued. The handler cases hide the spinner again.
     */
    private void sendMessageHandler(Message message, int nextWhat, int removeWhat, int delayMillis) {
        showProgressBar(true);
        message.what = nextWhat;
        mHandler.removeMessages(message.what);
        mHandler.removeMessages(removeWhat);
        mHandler.sendMessageDelayed(message, delayMillis);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_HOME_FONT:
                    // Second half of eventAppFont: reopens a mic that was open before the
                    // foreground close succeeded.
                    mRtSDKLive.openMic();
                    Log("VideoFragmentActivity", "handler TYPE_HOME_FONT audioOpenMic...");
                    break;
                case TYPE_AUDIO_OPEN:
                    // obj optionally carries a string resource id. onMicClickMsg,
                    // eventMicOpenedCallBack and eventMicReconnecting set it, and a toast is shown
                    // only then.
                    Object tipsResId = msg.obj;
                    if (tipsResId != null) {
                        showToastTips((int) tipsResId);
                    }
                    mRtSDKLive.openMic();
                    refreshMicImage(true, R.drawable.mic_sound_0);
                    showProgressBar(false);
                    break;
                case TYPE_AUDIO_CLOSE:
                    mRtSDKLive.closeMic();
                    refreshMicImage(true, R.drawable.mic_closed);
                    showProgressBar(false);
                    break;
                case TYPE_AUDIO_LEVEL_HANDLER:
                    // Level updates redraw the meter only while the mic is open; otherwise they
                    // force the closed icon, so a late level value cannot show activity.
                    if (isMicOpen) {
                        mMic.refreshDrawableImg((Integer) msg.obj);
                    } else {
                        refreshMicImage(true, R.drawable.mic_closed);
                    }
                    break;
                case TYPE_LEAVE_PROGRESS_DIALOG_FLAG:
                    // Ten-second fallback for the leave. It dismisses the progress, which also
                    // routes to the next screen, then releases the SDK.
                    dismissLeaveProgress();
                    mRtSdk.release(null);
                    break;
                case TYPE_INIT_ROOM_JOIN_FLAG:
                    // The join progress and timeout are cleared first. Code 0 means joined and
                    // runs initAllStatus. Any other code is passed to showInitRoomDialog, which
                    // uses it directly as a string resource id.
                    initDissProgressView();
                    Integer code = (Integer) msg.obj;
                    if (code != 0) {
                        showInitRoomDialog(code);
                    } else {
                        isJoinMeeting = true;
                        initAllStatus();
                    }
                    break;
                case TYPE_UPDATE_SHORT_URL:
                    if (mShareDialogView != null) {
                        // Refreshes an already created share dialog with the receive page's
                        // current copy text; nothing happens if the dialog was never opened.
                        mShareDialogView.setContent(mReceiveFragment.mSessionCopyInfo);
                    }
                    break;
                case TYPE_INIT_ROOM_TIME_OUT:
                    // Join timed out: same as choosing the plain leave item (position 0) in the
                    // leave dialog.
                    initDissProgressView();
                    ToastUtils.showCommonToast(getString(R.string.init_room_join_timeout));
                    onDialogItemClick(0);
                    break;
                // near screen
                case DistanceSensorManager.TYPE_NEAR_SCREEN:
                    // With keyCode -1 setSpeakerphoneOn takes no volume step, so the lasting
                    // effect here is the isNearScreen flag.
                    isNearScreen = true;
                    setSpeakerphoneOn(false, TYPE_NEAR_SCREEN_DEFAULT);
                    break;
                // far from screen
                case DistanceSensorManager.TYPE_FAR_AWAY_SCREEN:
                    isNearScreen = false;
                    setSpeakerphoneOn(true, TYPE_NEAR_SCREEN_DEFAULT);
                    break;
                case TYPE_NET_ENABLE:
                    // Runs 2 s after a network switch. It logs in again only if a reconnect was
                    // reported and the network is still up, and it clears the flag first so a
                    // second message does not log in twice.
                    if (isReconnecting) {
                        boolean enable = GenseeUtils.isNetEnable(VideoFragmentActivity.this);
                        if (enable) {
                            isReconnecting = false;
                            reLoginRequest();
                        }
                    }
                    break;
                case TYPE_NET_MOBILE_CHANGE_SWITCH:
                    // obj is the boolean computed in onSwitchMobile. Losing the network shows the
                    // header; regaining it after a shown header dismisses it with a toast.
                    boolean netEnable = (boolean) msg.obj;
                    if (netEnable) {
                        if (isSwitchNetEnableShow) {
                            dismissNoNetHeadUp();
                            ToastUtils.showCommonToast(getString(R.string.net_switch_has_tips));
                        }
                    } else {
                        showNoNetHeadUp();
                        isSwitchNetEnableShow = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The spinner and the mic view share one slot: true shows the spinner and hides the mic, false
     * does the reverse.
     */
    private void showProgressBar(boolean b) {
        if (b) {
            mProgressBar.setVisibility(View.VISIBLE);
            mMic.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mMic.setVisibility(View.VISIBLE);

        }
    }

    /**
     * A mute value of 1 means all-mute is already on at join, so the user is told at once.
     */
    private void initMuteData() {
        long muteData = RtSDKLive.getInstance().getMuteData();
        if (muteData == 1) {
            showToastTips(R.string.video_mic_all_mute_tips);
        }
    }

    /** The handler the receive page posts to, also when the framework recreated that page. */
    Handler getFragmentHandler() {
        return mHandler;
    }

    /**
     * Enables the mic view and swaps its background image. The handler cases always pass true
     * here.
     */
    private void refreshMicImage(boolean isEnable, int resourceImage) {
        mMic.setEnabled(isEnable);
        mMic.refreshDrawableBackground(resourceImage);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Binds the bars, builds the pager and indicator dots, and wires every click to onClick. It
     * runs before initData, so nothing here may rely on the SDK.
     */
    private void initView() {
        mCancel = (ImageView) findViewById(R.id.video_cancel);
        mMore = (ImageView) findViewById(R.id.video_more);
        mContact = (ImageView) findViewById(R.id.video_contact);
        mTitle = (TextView) findViewById(R.id.video_title);
        mTitle.setVisibility(View.VISIBLE);
        mMoreLayout = (FrameLayout) findViewById(R.id.video_more_layout);
        findViewById(R.id.video_cancel_layout).setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);

        mShareLayout = (FrameLayout) findViewById(R.id.share_layout);
        mShareLayout.setOnClickListener(this);
        mShareIcon = (ImageView) findViewById(R.id.share_icon_img);

        mContactLayout = (FrameLayout) findViewById(R.id.video_contact_layout);
        mContactLayout.setOnClickListener(this);
        mChatPoint = (ImageView) findViewById(R.id.chat_point);
        mChatPoint.setVisibility(View.GONE);

        mMic = (AudioLevelView) findViewById(R.id.video_mic);
        mMic.setOnClickListener(this);
        mMic.setEnabled(true);

        mViewPager = (CustomViewPager) findViewById(R.id.video_viewpager);
        mList = new ArrayList<>();
        // The receive page gets mHandler, the same handler getFragmentHandler returns, so its
        // posts use the codes handled here.
        mReceiveFragment = new ReceiveAnotherFragment(mHandler);
        mList.add(mReceiveFragment);
        mLocalFragment = new LocalCameraWindowFragment();
        mList.add(mLocalFragment);
        mAdapter = new VideoFragmentAdapter(getSupportFragmentManager());
        mAdapter.setmList(mList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(mpageChangeListener);

        mPointContain = (LinearLayout) findViewById(R.id.video_point_contain);
        mPointContain.setVisibility(View.VISIBLE);
        // One 9 dp dot per page. Only dots before the last get a 7 dp right margin, so with two
        // pages only dot 0 has one. An enabled dot marks the selected page.
        for (int i = 0; i < PAGE_COUNT; i++) {
            View point = new View(this);
            point.setBackgroundResource(R.drawable.expression_bottom_point_background);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DisplayMetricsUtil.dip2px(this, 9), DisplayMetricsUtil.dip2px(this, 9));
            if (i < INDEX_SECOND_PAGE) {
                layoutParams.rightMargin = DisplayMetricsUtil.dip2px(this, 7);
            }
            point.setLayoutParams(layoutParams);
            point.setEnabled(false);
            mPointContain.addView(point);
        }
        // Highlights the starting page's dot; onPageSelected moves the highlight later.
        mPointContain.getChildAt(mIndexPage).setEnabled(true);
        mTopViewLayout = findViewById(R.id.video_top_layout);
        mBottomViewLayout = findViewById(R.id.video_bottom_layout);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Created up front so isLeaveProgressShowing can be asked even before any leave starts.
        mLeaveProgressView = new ProgressView(this);

        mDocLimit = (EditText) findViewById(R.id.doc_limit);
        mDocLimit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignores empty text and text starting with "0": "" and "05" are dropped, while
                // "5" is broadcast.
                if (TextUtils.isEmpty(s.toString()) || s.toString().startsWith("0")) {
                    return;
                }
                RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnDocLimitListener.TYPE_ON_DOC_LIMIT_NUM, s.toString(), null);
            }
        });

        mVoiceSwtichPhoneLayout = (FrameLayout) findViewById(R.id.voice_switch_phone_layout);
        mVoiceSwitchPhoneImg = (ImageView) findViewById(R.id.voice_switch_phone_img);

        mVoiceSwtichPhoneLayout.setOnClickListener(this);
        mVoiceSwitchPhoneImg.setOnClickListener(this);

        // The mic layout and the mic view both lead to onMicClick, and the speaker layout and
        // image both lead to the speaker toggle.
        findViewById(R.id.mic_layout).setOnClickListener(this);
        findViewById(R.id.speaker_layout).setOnClickListener(this);

        mSpeaker = (ImageView) findViewById(R.id.speaker_img);
        mSpeaker.setOnClickListener(this);

    }

    /**
     * Uses the customised background when the customised switch is on or the UI controller runs in
     * framework mode. It runs again on TYPE_CUSTOMIZED_REQUEST_CALL_BACK.
     */
    private void initCustomizeLogo() {
        boolean customizedSwitch = SharePreferences.getIns().getCustomizedSwitch();
        if (customizedSwitch || NetMettingApplication.getInstance().getSdkUIController().isFrameWork()) {
            mView.setBackgroundResource(R.drawable.customize_background);
        } else {
            mView.setBackgroundResource(R.drawable.participants_background);
        }
    }

    private void initData() {
        NetMettingApplication.getInstance().setSessionBroadcasting(true);
        mRtSDKLive = RtSDKLive.getInstance();
        mRtSdk = mRtSDKLive.getRtSDK();
        // Registered once per activity and unregistered and nulled in onDestroy.
        if (mConnectionReceiver == null) {
            mConnectionReceiver = new ConnectionReceiver();
            mConnectionReceiver.setOnNetSwitchListener(this);
            registerReceiver(mConnectionReceiver, mConnectionReceiver.getFilter());
        }
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWidth = mWindowManager.getDefaultDisplay().getWidth();
        mHeight = mWindowManager.getDefaultDisplay().getHeight();
        // Dialog width is the screen width less 96 dp. For example, a 1080 px wide screen where 96
        // dp is 288 px gives 792.
        mDialogWidth = mWidth - DisplayMetricsUtil.dip2px(this, 96);
        Intent intent = getIntent();
        String title = intent.getStringExtra("SESSION_TITLE");
        String password = intent.getStringExtra("SESSION_PASSWORD");
        String url = intent.getStringExtra("SESSION_URL");
        // The launch code is handed to initRtSDK below and saved in onSaveInstanceState.
        mLanchCode = intent.getStringExtra("SESSION_LAUCHER_CODE");
        setmTitleInfo(title);
        setmPassword(password);
        setmUrl(url);
        isAllMuteMode = SharePreferences.getIns().getAllMuteData();
        NetMettingApplication.getInstance().setMeetingBroadcasting(true);
        // Clears the camera id list left from any earlier session before the SDK starts.
        VideoCameraManager.getInstance().clearIdList();
        // Started last, after the receiver, screen size and intent values are in place.
        RtSDKLive.getInstance().initRtSDK(NetMettingApplication.getAppContext(), mLanchCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_cancel_layout) {
            showDialog();
        } else if (id == R.id.share_layout) {
            showShareDialog();
        } else if (id == R.id.video_more_layout) {
            // The More button changes meaning by page: on page 1 it signals the local camera page
            // (its icon is the camera-switch image there), and on page 0 it opens MoreActivity.
            if (mIndexPage == INDEX_SECOND_PAGE) {
                mRtSDKLive.sendEventBusMessage(EventBusType.TYPE_VIDEO_LOCAL_FRAGMENT_MORE_VIEW, null, null);
            } else if (mIndexPage == INDEX_FIRST_PAGE) {
                startActivity(new Intent(VideoFragmentActivity.this, MoreActivity.class));
                overridePendingTransition(R.anim.enter_bottom, R.anim.enter_top);
            }
        } else if (id == R.id.video_contact_layout) {
            Intent intent = new Intent(VideoFragmentActivity.this, ContactActivity.class);
            boolean isShowChatPoint = false;
            // Passes on whether the unread red dot is currently visible, so the contact screen can
            // show the same state.
            if (mChatPoint.getVisibility() == View.VISIBLE) {
                isShowChatPoint = true;
            }
            intent.putExtra("isShowPublicChatRedPoint", isShowChatPoint);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_bottom, R.anim.enter_top);
        } else if (id == R.id.video_mic || id == R.id.mic_layout) {
            onMicClick();
        } else if (id == R.id.voice_switch_phone_layout || id == R.id.voice_switch_phone_img) {
            //-------------------语音切换-----------------------------------
            matchIntent();
        } else if (id == R.id.speaker_layout || id == R.id.speaker_img) {
            // The speaker toggle is ignored while the phone is in the meeting audio.
            if (!PhoneStatusEvent.getInstance().isPhoneInMeeting()) {
                speakerClick(-1, false);
            }
        }
    }

    /**
     * Checks run in order: no network shows the network tip and stops, a LOD-disabled mic shows
     * its tip and stops, and a host skips the all-mute rule. Under all-mute an attendee can still
     * close an open mic, but an open attempt only shows the mute tip.
     */
    private void onMicClick() {
        boolean netEnable = GenseeUtils.isNetEnableTips(this);
        if (!netEnable) return;
        if (isOnLodDisableMic) {
            showToastTips(R.string.tips_mic_on_lod);
            return;
        }
        Message msg = mHandler.obtainMessage();
        if (NetMettingApplication.getInstance().isHostLogin()) {
            onMicClickMsg(msg);
        } else {
            if (!isAllMuteMode) {
                onMicClickMsg(msg);
            } else {
                if (isMicOpen) {
                    isMicOpen = false;
                    micStateChanges++;
                    sendMessageHandler(msg, TYPE_AUDIO_CLOSE, TYPE_AUDIO_OPEN, 1000);
                } else {
                    showToastTips(R.string.video_mic_all_mute_tips);
                }
            }
        }
    }

    /**
     * Flips isMicOpen at once and queues the matching SDK command after 1 s, raising
     * micStateChanges so the SDK's confirming callback does not queue it again. Only the open path
     * attaches the open tip.
     */
    private void onMicClickMsg(Message msg) {
        if (isMicOpen) {
            isMicOpen = false;
            micStateChanges++;
            sendMessageHandler(msg, TYPE_AUDIO_CLOSE, TYPE_AUDIO_OPEN, 1000);
        } else {
            isMicOpen = true;
            micStateChanges++;
            msg.obj = R.string.video_mic_open_tips;
            sendMessageHandler(msg, TYPE_AUDIO_OPEN, TYPE_AUDIO_CLOSE, 1000);
        }
    }

    /**
     * keyCode -1 toggles the current state (user tap). Any other value sets the state from open.
     * Opening also starts the proximity sensor and shows the system volume panel; closing stops
     * the sensor.
     */
    private void speakerClick(int keyCode, boolean open) {
        if (keyCode == -1) {
            if (!isSpeakerOpen) {
                isSpeakerOpen = true;
                startDistanceSensor();
                showAudioManagerUI();
                mSpeaker.setImageResource(R.drawable.speaker_open);
                // The flag and icon change before the SDK call, and the call passes no callback,
                // so the UI reflects the choice whatever the SDK result.
                mRtSdk.audioOpenSpeaker(null);
            } else {
                isSpeakerOpen = false;
                stopDistanceSensor();
                mSpeaker.setImageResource(R.drawable.speaker_close);
                mRtSdk.audioCloseSpeaker(null);
            }
        } else {
            if (open) {
                isSpeakerOpen = true;
                startDistanceSensor();
                showAudioManagerUI();
                mSpeaker.setImageResource(R.drawable.speaker_open);
                mRtSdk.audioOpenSpeaker(null);
            } else {
                isSpeakerOpen = false;
                stopDistanceSensor();
                mSpeaker.setImageResource(R.drawable.speaker_close);
                mRtSdk.audioCloseSpeaker(null);
            }
        }
    }

    /**
     * Sends the stop-services event, warns if there is no network, and leaves anyway.
     */
    private void dialogLeaveAction(boolean close) {
        stopService();
        boolean netEnable = GenseeUtils.isNetEnable(this);
        if (!netEnable) {
            showToastTips(R.string.video_no_net_back_tips);
        }
        leave(close);
    }

    /**
     * When the phone joins the meeting audio from a number other than this device's, an open
     * speaker is closed and this is remembered. The mic then mirrors the SDK's own audio state for
     * this user.
     */
    private void joinMeetingRoomByPhoneEvent() {
        boolean myselfPhoneNumber = PhoneStatusEvent.getInstance().isMyselfPhoneNumber(this);
        if (!myselfPhoneNumber) {
            if (isSpeakerOpen) {
                isVoiceSwitchPhoneClose = true;
                speakerClick(0, false);
            } else {
                isVoiceSwitchPhoneClose = false;
            }
        }
        UserInfo selfUserInfo = mRtSdk.getSelfUserInfo();
        if (selfUserInfo.IsAudioOpen()) {
            mRtSDKLive.openMic();
        } else {
            mRtSDKLive.closeMic();
        }
    }

    private void outMeetingRoomByPhoneEvent() {
        try {
            // The hang-up dialog is cancelled because the phone has left the meeting; any error
            // from the dialog is only printed.
            if (mPhoneDialog != null) {
                if (mPhoneDialog.isShowing()) {
                    mPhoneDialog.cancel();
                    Log(TAG, "outMeetingRoomByPhoneEvent mPhoneDialog.cancel()");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restores the speaker only if joinMeetingRoomByPhoneEvent closed it. The mic is then set
        // from the local isMicOpen flag, not from the SDK.
        if (isVoiceSwitchPhoneClose) {
            speakerClick(0, true);
            isVoiceSwitchPhoneClose = false;
        }

        if (isMicOpen) {
            mRtSDKLive.openMic();
        } else {
            mRtSDKLive.closeMic();
        }
    }

    /**
     * After 500 ms, if the pager is still on page 1, it returns to page 0, sends the moving event
     * and clears isFromBrowsView, so this happens once per browse.
     */
    private void transformCurrentItem() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIndexPage == INDEX_SECOND_PAGE) {
                    mViewPager.setCurrentItem(INDEX_FIRST_PAGE);
                    RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnDoublePointerViewTouch.TYPE_ACTION_MOVING, null, null);
                    isFromBrowsView = false;
                }

            }
        }, 500);
    }

    /**
     * Stopping is requested through an EventBus event rather than a Context service call.
     */
    private void stopService() {
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnWindowAlert.TYPE_STOP_SERVICES, null, null);
    }

    /**
     * Builds a new dialog each time with the receive page's copy text. If the dialog reports its
     * content is still updating and an existing short-URL request is not running, the request is
     * restarted. Before the join, mShortUrlHttpsRequest is null and no request is started.
     */
    private void showShareDialog() {
        mShareDialogView = new ShareDialogView(this);
        mShareDialogView.createDialog();
        String url = mReceiveFragment.mSessionCopyInfo;
        mShareDialogView.setContent(url);
        mShareDialogView.setTitle(getmTitleInfo());
        mShareDialogView.show();
        if (mShareDialogView.isContentUpdatingTips()) {
            if (mShortUrlHttpsRequest != null && !mShortUrlHttpsRequest.isShortUrlRunning()) {
                Log(TAG, "showShareDialog and initShortUrl...");
                initShortUrl();
            }
        }
    }

    /**
     * Called on every scroll frame. index is the left page and percetage the offset toward the
     * next one. On page 0 the bars cross-fade: titleAlpha = 1 - percetage, so at 0.3 the page 0
     * icons show at alpha 0.7, and at 0.6 (titleAlpha 0.4) the title appears at alpha 0.6 with the
     * camera-switch icon.
     */
    private void changeStatusBar(int index, float percetage) {
        if (index == INDEX_FIRST_PAGE) {
            mDocLimit.setVisibility(View.VISIBLE);
            Log(TAG, "percentage:" + percetage);
            // Coming back from page 1: once the offset drops below 0.8 the moving event is sent,
            // and the flag makes it fire once.
            if (isCurrentSecondPage && percetage < 0.8) {
                isCurrentSecondPage = false;
                RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnDoublePointerViewTouch.TYPE_ACTION_MOVING, null, null);
            }
            float titleAlpha = 1 - percetage;
            // An offset above 0.05 sends the flying event once per drag, and an offset of exactly
            // 0 (settled on page 0) sends the first-page event and re-arms it.
            if (percetage > 0.05) {
                if (isPageMoveOpen) {
                    isPageMoveOpen = false;
                    RtSDKLive.getInstance().sendEventBusMessage(EventBusType.PageViewType.TYPE_MOVE_CURRENT_FLYING, null, null);
                }
            } else if (percetage == 0) {
                RtSDKLive.getInstance().sendEventBusMessage(EventBusType.PageViewType.TYPE_MOVE_FIRST_PAGE, null, null);
                isPageMoveOpen = true;
            }
            if (titleAlpha > 0.5) {
                mCancel.setVisibility(View.VISIBLE);
                mContact.setVisibility(View.VISIBLE);
                mShareIcon.setVisibility(View.VISIBLE);
                mVoiceSwitchPhoneImg.setVisibility(View.VISIBLE);
                mVoiceSwtichPhoneLayout.setVisibility(View.VISIBLE);
                mContactLayout.setVisibility(View.VISIBLE);

                mVoiceSwitchPhoneImg.setAlpha(titleAlpha);
                mCancel.setAlpha(titleAlpha);
                mContact.setAlpha(titleAlpha);
                mShareIcon.setAlpha(titleAlpha);
                mChatPoint.setAlpha(titleAlpha);
                mMore.setImageResource(R.drawable.participants_icon_more);
                mMore.setAlpha(titleAlpha);
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setAlpha(percetage);
                showLocalViewTitle();
                mCancel.setVisibility(View.GONE);
                mContact.setVisibility(View.GONE);
                mShareIcon.setVisibility(View.GONE);
                mVoiceSwitchPhoneImg.setVisibility(View.GONE);
                mMore.setImageResource(R.drawable.video_cam_chg);
                mMore.setAlpha(percetage);
                mChatPoint.setVisibility(View.GONE);
            }
            // The unread dot is restored only within 10% of page 0, even though the branch above
            // hides it past the midpoint.
            if (isShowChatPoint && percetage < 0.1) {
                mChatPoint.setVisibility(View.VISIBLE);
            }
        } else if (index == INDEX_SECOND_PAGE) {
            mDocLimit.setVisibility(View.GONE);
            isCurrentSecondPage = true;
            mCancel.setVisibility(View.GONE);
            mContact.setVisibility(View.GONE);
            mShareIcon.setVisibility(View.GONE);
            mVoiceSwitchPhoneImg.setVisibility(View.GONE);
            mVoiceSwtichPhoneLayout.setVisibility(View.GONE);
            mContactLayout.setVisibility(View.GONE);

            mTitle.setVisibility(View.VISIBLE);
            mChatPoint.setVisibility(View.GONE);
            mTitle.setAlpha(1);
            mMore.setAlpha(1);
            mMore.setImageResource(R.drawable.video_cam_chg);
            showLocalViewTitle();
            RtSDKLive.getInstance().sendEventBusMessage(EventBusType.PageViewType.TYPE_MOVE_SECOND_PAGE, null, null);
        }
    }

    /**
     * The title reflects whether this user's camera is broadcasting, as tracked by the camera
     * events.
     */
    private void showLocalViewTitle() {
        if (isMyVideoBroadcasting) {
            mTitle.setText(getResources().getString(R.string.video_local_title_broadcasting));
        } else {
            mTitle.setText(getResources().getString(R.string.video_local_title));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(APP_START_TYPE, mAppStartType);
        outState.putString(APP_LANCHCODE, mLanchCode);
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors setup: the SDK meeting state and the broadcasting flag are cleared,
        // this subscriber and the network receiver are removed, and the headset, sensor, desk
        // view, header, logo service and call listener are stopped. The sensor and desk-view calls
        // check for null, so this also holds when the join never succeeded.
        Log(TAG, "VideoFragmentActivity onDestroy...");
        RtSDKLive.getInstance().clearMeetingStatus();
        NetMettingApplication.getInstance().setSessionBroadcasting(false);
        EventBus.getDefault().unregister(this);
        if (mConnectionReceiver != null) {
            unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }
        RtSDKLive.getInstance().clearMeetingStatus();
        ContactVideoAudioEvent.getInstance().clear();
        unRegisterAudioReciver();
        stopDistanceSensor();
        if (mDeskViewEvent != null) {
            mDeskViewEvent.dismissView();
        }
        dismissNoNetHeadUp();
        stopLogoService();
        // Stops only the listener stored last; see initPhoneListener.
        if (mPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    public void onEventMainThread(EventBusObject object) {
        switch (object.getType()) {
            case EventBusType.TYPE_VIDEO_ROOM_JOIN:
                // A join result of 0 shows the share guide, unless the guide switch is already
                // set.
                int hornResult = (int) object.getObj();
                if (hornResult == 0) {
                    if (!SharePreferences.getIns().getGuideShareSwitch()) {
                        new GuideAboutShareView(VideoFragmentActivity.this).show(mShareLayout, mMoreLayout);
                    }
                }
                break;
            case EventBusType.TYPE_VIDEO_ON_ROOM_LEAVE:
                onRoomLeave((int) object.getObj());
                break;
            case EventBusType.TYPE_VIDEO_OPEN_CAMERA:
                // The local title is shown only on page 1, so the camera events refresh it only
                // there; changeStatusBar refreshes it when the page is reached later.
                isMyVideoBroadcasting = true;
                if (mIndexPage == INDEX_SECOND_PAGE) {
                    showLocalViewTitle();
                }
                break;
            case EventBusType.TYPE_VIDEO_CLOSE_CAMERA:
                isMyVideoBroadcasting = false;
                if (mIndexPage == INDEX_SECOND_PAGE) {
                    showLocalViewTitle();
                }
                break;
            case EventBusType.TYPE_VIDEO_OPEN_MIC:
                eventMicOpenedCallBack();
                break;
            case EventBusType.TYPE_VIDEO_CLOSE_MIC:
                eventMicClosedCallBack();
                break;
            case EventBusType.TYPE_ALL_MUTE:
                isAllMuteMode = true;
                showToastTips(R.string.video_mic_all_mute_tips);
                break;
            case EventBusType.TYPE_ALL_CAN_SPEAK:
                isAllMuteMode = false;
                break;
            case EventBusType.ChatModeType.TYPE_CHAT_ON_PUBLIC:
                eventRedPointShow();
                break;
            case EventBusType.ChatModeType.TYPE_CHAT_ON_PRIVATE:
                eventRedPointShow();
                break;
            case EventBusType.ChatModeType.TYPE_CHAT_ON_PUBLIC_READED:
                mChatPoint.setVisibility(View.GONE);
                isShowChatPoint = false;
                break;
            // viewpager
            case EventBusType.OnDoublePointerViewTouch.TYPE_ACTION_POINTER_DOWN:
                mViewPager.setScanScroll(false);
                break;
            case EventBusType.OnDoublePointerViewTouch.TYPE_ACTION_UP:
                mViewPager.setScanScroll(true);
                break;
            // A page-down request moves to page 1 only from page 0.
            case EventBusType.OnDoublePointerViewTouch.TYPE_CATION_PAGE_DOWN:
                if (mIndexPage == INDEX_FIRST_PAGE) {
                    mViewPager.setCurrentItem(INDEX_SECOND_PAGE);
                }
                break;
            case EventBusType.OnDoublePointerViewTouch.TYPE_ACTION_FIRST_PAGE_DOWN:
                mViewPager.setCurrentItem(INDEX_FIRST_PAGE, true);
                break;
            case EventBusType.OnRoomReconnetState.TYPE_REQUEST_LOG_IN_SUCCESS:
                eventReLoginRequestCallBack(object);
                break;
            // app 在前台
            case EventBusType.OnBackToFont.TYPE_HOME_FONT:
                Log(TAG, "EventBusType.OnBackToFont.TYPE_HOME_FONT...");
                if (mDeskViewEvent != null) {
                    mDeskViewEvent.dismissView();
                }
                // During a phone call the return to the foreground stops here, leaving the mic,
                // sensor and pager as they are.
                if (isTelePhoneWorking) {
                    return;
                }
                // Closes the mic and, if it was open, reopens it through TYPE_HOME_FONT once the
                // close succeeds.
                eventAppFont();
                startDistanceSensor();
                if (isFromBrowsView) {
                    transformCurrentItem();
                }
                break;
            case EventBusType.OnBackToFont.TYPE_HOME_BACK:
                Log(TAG, "EventBusType.OnBackToFont.TYPE_HOME_BACK...");
                if (mDeskViewEvent != null) {
                    mDeskViewEvent.show();
                }
                // strInfo carries the call state as text; parseBoolean gives false for null or any
                // value other than "true", and then the sensor keeps running.
                String strInfo = object.getStrInfo();
                boolean isTelPhoneWorking = Boolean.parseBoolean(strInfo);
                if (isTelPhoneWorking) {
                    stopDistanceSensor();
                }
                break;
            case EventBusType.OnVideoCallBack.TYPE_VIDEO_JOIN_CONFIRM:
                // Reapplies the current speaker state through the explicit path of speakerClick.
                speakerClick(0, isSpeakerOpen);
                break;
            case EventBusType.OnRoomReconnecting.TYPE_ROOM_RECONNECTING_JOIN:
                // Marks the reconnect for the TYPE_NET_ENABLE check and stops LOD playback.
                isReconnecting = true;
                RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnLodCallBack.TYPE_LOD_STOP, null, null);
                break;
            case EventBusType.OnRoomReconnecting.TYPE_AUDIO_STATE:
                eventMicReconnecting();
                break;
            case EventBusType.onLodMicState.TYPE_ON_LOD_MIC_ENABLE:
                eventOnLodMicEnable();
                break;
            case EventBusType.onLodMicState.TYPE_ON_LOD_MIC_DISABLE:
                eventOnLodMicDisable();
                break;
            case EventBusType.OnMasterChangedCallBack.TYPE_ON_MASTER_CHANGED_CALL_BACK:
                if (mCustomDialog != null && mCustomDialog.isShowing()) {
                    mCustomDialog.dismissDialog();
                }
                break;
            case EventBusType.OnAudioListener.TYPE_ON_AUDIO_VOLUME:
                eventAudioVolume(object);
                break;
            case EventBusType.OnPhoneListener.TYPE_ON_PHONE_WORKING_STATE:
                // An active call turns the sensor off and closes the speaker. Idle reverses this
                // and reopens the speaker whatever it was before the call.
                isTelePhoneWorking = true;
                stopDistanceSensor();
                speakerClick(0, false);
                break;
            case EventBusType.OnPhoneListener.TYPE_ON_PHONE_IDLE_STATE:
                isTelePhoneWorking = false;
                startDistanceSensor();
                speakerClick(0, true);
                setSpeakerphoneOn(true, -1);
                break;
            case EventBusType.BrowsListener.TYPE_JOIN_ANOTHER_SESSION:
                // Leaves without ending the session; after the leave, dismissLeaveProgress sends
                // the user to relogin unless isNoName is set.
                isFromBrowsView = true;
                isFromBrowsJoinAnotherSession = true;
                dialogLeaveAction(false);
                break;
            case EventBusType.BrowsListener.TYPE_IN_MEETING_DIALOG:
                isFromBrowsView = true;
                break;
            case EventBusType.OnRoomPhoneListener.TYPE_ROOM_PHONE_IN_MEETING:
                joinMeetingRoomByPhoneEvent();
                break;
            case EventBusType.OnRoomPhoneListener.TYPE_ROOM_PHONE_OUT_MEETING:
                outMeetingRoomByPhoneEvent();
                break;
            case EventBusType.OnRequestShortUrl.TYPE_SHORT_URL_NO_NAME:
                isNoName = true;
                break;
            case EventBusType.OnRequestShortUrl.TYPE_SHORT_URL_HAS_NAME:
                isNoName = false;
                break;
            case EventBusType.OnCustomizedListener.TYPE_CUSTOMIZED_REQUEST_CALL_BACK:
                initCustomizeLogo();
                break;
            default:
                break;
        }
    }

    private void eventMicOpenedCallBack() {
        Log("Tests", "eventMicOpenedCallBack->" + "TYPE_VIDEO_OPEN_MIC");
        isMicOpen = true;
        micStateChanges++;
        Message msg = mHandler.obtainMessage();
        msg.obj = R.string.video_mic_open_tips;
        // micStateChanges counts state changes since the last reset. A local tap raises it to 1, so
        // the SDK callback that follows sees 2 and does not post a second command. Only a callback
        // with no tap before it (0 -> 1) posts one. The counter is then reset to 0 either way.
        if (micStateChanges == 1) {
            sendMessageHandler(msg, TYPE_AUDIO_OPEN, TYPE_AUDIO_CLOSE, 1000);
        }
        micStateChanges = 0;
        showCustomToast();
    }

    private void eventMicClosedCallBack() {
        Log("Tests", "eventMicClosedCallBack->" + "TYPE_VIDEO_CLOSE_MIC");
        isMicOpen = false;
        micStateChanges++;
        if (micStateChanges == 1) {
            Message msg = mHandler.obtainMessage();
            sendMessageHandler(msg, TYPE_AUDIO_CLOSE, TYPE_AUDIO_OPEN, 1000);
        }
        micStateChanges = 0;
    }

    /**
     * The flag is set even on page 1, where the dot stays hidden, so changeStatusBar can show it
     * later near page 0.
     */
    private void eventRedPointShow() {
        mChatPoint.setVisibility(View.VISIBLE);
        isShowChatPoint = true;
        if (mIndexPage == INDEX_SECOND_PAGE) {
            mChatPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Records whether the mic was open, closes it, and reopens it only if it was open and the
     * close reported success. Posting TYPE_HOME_FONT through mHandler puts the reopen on the main
     * thread.
     */
    private void eventAppFont() {
        UserInfo selfUserInfo = mRtSDKLive.getRtSDK().getSelfUserInfo();
        if (selfUserInfo != null) {
            isMicOpenBeforeClose = selfUserInfo.IsAudioOpen();
            mRtSDKLive.closeMic(new OnTaskRet() {
                @Override
                public void onTaskRet(boolean isOk, int err, String desc) {
                    Log(TAG, "eventAppFont audioCloseMic ret : " + isOk);
                    if (isMicOpenBeforeClose && isOk) {
                        mHandler.sendEmptyMessage(TYPE_HOME_FONT);
                    }
                }
            });
            Log(TAG, "eventAppFont audioCloseMic...");
        }
    }

    /**
     * Lifts the LOD block and reopens the mic only if it was open when LOD disabled it. No tip is
     * attached, so no toast is shown.
     */
    private void eventOnLodMicEnable() {
        isOnLodDisableMic = false;
        if (isLodAudioOpen) {
            isMicOpen = true;
            micStateChanges++;
            Message message = mHandler.obtainMessage();
            sendMessageHandler(message, TYPE_AUDIO_OPEN, TYPE_AUDIO_CLOSE, 1000);
        }
    }

    /**
     * With no self user info, neither flag changes and taps stay allowed.
     */
    private void eventOnLodMicDisable() {
        UserInfo selfUserInfo = mRtSDKLive.getRtSDK().getSelfUserInfo();
        if (selfUserInfo != null) {
            isLodAudioOpen = selfUserInfo.IsAudioOpen();
            isOnLodDisableMic = true;
        }
    }

    /**
     * After a reconnect the mic is always reopened with the open tip, and the counter is reset so
     * the next SDK callback is treated as new.
     */
    private void eventMicReconnecting() {
        isMicOpen = true;
        micStateChanges++;
        Message msg = mHandler.obtainMessage();
        msg.obj = R.string.video_mic_open_tips;
        sendMessageHandler(msg, TYPE_AUDIO_OPEN, TYPE_AUDIO_CLOSE, 1000);
        micStateChanges = 0;
    }

    /**
     * strInfo is the key code text posted from onKeyDown. The inverse of isNearScreen is passed as
     * the on flag, which setSpeakerphoneOn only logs.
     */
    private void eventAudioVolume(EventBusObject object) {
        if (mAudioManager != null) {
            int keyCode = Integer.parseInt(object.getStrInfo());
            setSpeakerphoneOn(!isNearScreen, keyCode);
        }
    }

    /**
     * Listens for call state changes; each change is turned into a phone event by
     * MyPhoneStateListener.
     */
    private void initPhoneListener() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Called once per successful join from initAllStatus, each time with a new listener; the
        // last one stops listening in onDestroy.
        mPhoneStateListener = new MyPhoneStateListener();
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Logs in again with the stored nick and password. The three event types tell the request
     * which events to post, and success is handled in eventReLoginRequestCallBack.
     */
    private void reLoginRequest() {
        new LoginHttpsRequest(this,
                SharePreferences.getIns().getLoginNick(),
                SharePreferences.getIns().getLoginPass(),
                EventBusType.OnRoomReconnetState.TYPE_REQUEST_LOG_IN_SUCCESS,
                EventBusType.OnRoomReconnetState.TYPE_REQUEST_LOG_IN_ERROR,
                EventBusType.OnRoomReconnetState.TYPE_REQUEST_LOG_IN_TIMEOUT, 0, null).start();
    }

    /**
     * An error code of "0" means success and forwards the login result as the rename event. Any
     * other code shows its message and finishes the screen after 500 ms through
     * startDialogActivity.
     */
    private void eventReLoginRequestCallBack(EventBusObject object) {
        LoginRequestParam loginRequestParam = (LoginRequestParam) object.getObj();
        String errorCode = loginRequestParam.getErrorCode();
        if (!"0".equals(errorCode)) {
            String errorCodeMsg = loginRequestParam.getErrorCodeMsg(errorCode);
            startDialogActivity(errorCodeMsg, getResources().getString(R.string.ok), "FINISHIMG_VIDEOIMG");
        } else {
            RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnRoomReconnecting.TYPE_SESSION_INFO_RENAME, null, loginRequestParam);
        }
    }

    /**
     * Shows the message as a warning toast and finishes this activity 500 ms later.
     */
    public void startDialogActivity(String message, String btnTxt, String intentType) {
        showWaringToast(message);
    }


    /**
     * 切换时刷新网络数据后，断网再连接
     *
     * @param netWorkType
     */
    @Override
    public void onSwitchMobile(int netWorkType) {
        // Bursts of switch broadcasts collapse to the last one because each posts after removing
        // its pending message: the header update runs after 1 s and, only when the network is up,
        // the relogin check after 2 s.
        Log(TAG, "onSwitchMobile" + "  netClass:" + netWorkType);
        boolean netEnable = GenseeUtils.isNetEnable(this);
        if (netEnable) {
            Message msg = mHandler.obtainMessage();
            msg.what = TYPE_NET_ENABLE;
            mHandler.removeMessages(msg.what);
            mHandler.sendMessageDelayed(msg, 2000);
        }
        Message msg = mHandler.obtainMessage();
        msg.what = TYPE_NET_MOBILE_CHANGE_SWITCH;
        msg.obj = netEnable;
        mHandler.removeMessages(msg.what);
        mHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Each call builds a new HeaderToast, and only the latest is kept for dismissNoNetHeadUp.
     */
    private void showNoNetHeadUp() {
        mHeaderToast = new HeaderToast();
        mHeaderToast.show(R.drawable.toast_waring, R.color.header_toast_waring_info_bg, R.color.header_toast_waring_tv_color, getString(R.string.net_switch_no_tips), Integer.MAX_VALUE);
    }

    private void dismissNoNetHeadUp() {
        if (mHeaderToast != null) {
            mHeaderToast.animDismiss();
        }
    }

    private void showToastTips(int resId) {
        ToastUtils.showCommonToast(getResources().getString(resId));
    }

    /**
     * Ringing and off-hook both report the phone as working, and idle reports it free; all three
     * go out as EventBus events handled in onEventMainThread.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log(TAG, "TelephonyManager.CALL_STATE_IDLE");
                    RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnPhoneListener.TYPE_ON_PHONE_IDLE_STATE, null, null);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log(TAG, "TelephonyManager.CALL_STATE_OFFHOOK Working...");
                    RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnPhoneListener.TYPE_ON_PHONE_WORKING_STATE, null, null);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log(TAG, "TelephonyManager.CALL_STATE_RINGING Working...");
                    RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnPhoneListener.TYPE_ON_PHONE_WORKING_STATE, null, null);
                    break;
                default:
                    break;
            }
        }
    }

    ///横竖切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    configurationScreenChanged(true);
                    mViewPager.setScanScroll(false);
                    mDialogWidth = mHeight - DisplayMetricsUtil.dip2px(VideoFragmentActivity.this, 96);
                    fullscreen(true);
                }
            });
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    configurationScreenChanged(false);
                    mViewPager.setScanScroll(true);
                    mDialogWidth = mWidth - DisplayMetricsUtil.dip2px(VideoFragmentActivity.this, 96);
                    fullscreen(false);
                }
            });
        }
    }

    private void configurationScreenChanged(boolean isLandscap) {
        if (isLandscap) {
            mTopViewLayout.setVisibility(View.GONE);
            mBottomViewLayout.setVisibility(View.GONE);
            mPointContain.setVisibility(View.GONE);
        } else {
            mTopViewLayout.setVisibility(View.VISIBLE);
            mBottomViewLayout.setVisibility(View.VISIBLE);
            mPointContain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every key is posted as a volume event. The volume keys return true because eventAudioVolume
     * already stepped the music stream.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnAudioListener.TYPE_ON_AUDIO_VOLUME, String.valueOf(keyCode), null);
        // eventAudioVolume has moved the volume; the window must not move it a second step.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first returns to page 0 and then opens the leave dialog.
            if (mIndexPage == INDEX_SECOND_PAGE) {
                mViewPager.setCurrentItem(INDEX_FIRST_PAGE);
            }
            showDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private ViewPager.OnPageChangeListener mpageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int index) {
            // The dots are updated only while visible; mIndexPage is updated either way.
            if (mPointContain.getVisibility() == View.VISIBLE) {
                mPointContain.getChildAt(index).setEnabled(true);
                mPointContain.getChildAt(mIndexPage).setEnabled(false);
            }
            mIndexPage = index;
        }

        @Override
        public void onPageScrolled(int index, float percentage, int arg2) {
            changeStatusBar(index, percentage);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * close is true only for the host's end-session item. The 10 s fallback is armed in
     * showProgressDialog before the SDK leave starts.
     */
    private void leave(boolean close) {
        if (mCustomDialog != null) {
            mCustomDialog.dismissDialog();
        }
        showProgressDialog();
        mRtSdk.leave(close, null);
    }

    private void clearContentList() {
        ChatDataBaseManager.getInstance().deleteChatContentSync();
    }

    /**
     * Pager views are removed on the main thread. The release callback dismisses the leave
     * progress, which also routes on, only when the release succeeds; otherwise the 10 s fallback
     * does it.
     */
    private void afterLeaveAction() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.removeAllViews();
            }
        });
        mRtSdk.release(new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int id, String des) {
                if (ret) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLeaveProgress();
                        }
                    });
                }
            }
        });
    }

    /**
     * Chat content is cleared for every leave code. Code 0 is a normal leave, and codes 1 to 4
     * pick the matching leave message before the screen closes.
     */
    private void onRoomLeave(int code) {
        clearContentList();
        if (code == 0) {
            afterLeaveAction();
        } else {
            int msgId;
            String prompt = getString(R.string.i_known);
            if (code == 1) {
                msgId = R.string.leave_err_eject_tip;
            } else if (code == 2) {
                msgId = R.string.leave_webcast_err_timeup;
            } else if (code == 3) {
                msgId = R.string.leave_err_close_tip;
            } else if (code == 4) {
                msgId = R.string.leave_err_ip_deny;
            } else {
                msgId = 0;
            }
            stopService();
            onRoomLeaveActivity(getString(msgId));
        }
    }

    /**
     * The toast shows first. 500 ms later the activity stack is cleared, the UI controller takes
     * over with isJoinMeeting, this screen finishes and the SDK is released.
     */
    private void onRoomLeaveActivity(String message) {
        ToastUtils.showWaringToast(message, 3000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityManager.getIns().clear(NetMettingApplication.getInstance().getSdkUIController().isFrameWork());
                SdkUIController sdkUIController = NetMettingApplication.getInstance().getSdkUIController();
                sdkUIController.onRoomLeaveActivity(VideoFragmentActivity.this, isJoinMeeting);
                finish();
                RtSDKLive.getInstance().getRtSDK().release(null);
            }
        }, 500);
    }

    /**
     * Finishing is scheduled 500 ms ahead and the 3 s toast shows at once, so it outlives this
     * screen.
     */
    private void showWaringToast(String message) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
        ToastUtils.showWaringToast(message, 3000);
    }

    /**
     * Arms the fallback before showing the progress, so a leave that never reports back still
     * ends.
     */
    private void showProgressDialog() {
        mHandler.sendEmptyMessageDelayed(TYPE_LEAVE_PROGRESS_DIALOG_FLAG, DELAY_ROOM_LEAVE_PROGRESS_DIALOG_MILLIS);
        mLeaveProgressView.showProgress(getResources().getString(R.string.room_leave_tips), false);
    }

    /**
     * Removing the fallback message makes the routing run once. Another-session with a name goes
     * to relogin, a no-name session goes to the watch relogin, and anything else goes to splash
     * or, without network, a warning and finish.
     */
    private void dismissLeaveProgress() {
        NetMettingApplication.getInstance().setMeetingBroadcasting(false);
        mHandler.removeMessages(TYPE_LEAVE_PROGRESS_DIALOG_FLAG);
        mLeaveProgressView.dismissProgress();
        if (isFromBrowsJoinAnotherSession && !isNoName) {
            skipToReLoginActivity();
        } else {
            if (isNoName) {
                skipToReLoginWatchActivity();
            } else {
                skipToRealActivity();
            }
        }
    }

    private boolean isLeaveProgressShowing() {
        return mLeaveProgressView.isShowing();
    }

    /**
     * A host gets two items (leave, end session) and an attendee gets only leave, so the positions
     * 0 and 1 map to leave(false) and leave(true). The dialog is not shown while the leave
     * progress is up.
     */
    private void showDialog() {
        String[] item;
        int[] itemColor;
        String title;
        if (NetMettingApplication.getInstance().isHostLogin()) {
            item = new String[]{getString(R.string.video_leave_session), getString(R.string.video_end_session)};
            itemColor = DialogItemParam.LeaveMeetingRoomParam.LEAVE_PARAM_HOST_COLOR;
            title = getString(R.string.leave_room_host_title);
        } else {
            item = new String[]{getString(R.string.video_leave_session)};
            itemColor = DialogItemParam.LeaveMeetingRoomParam.LEAVE_PARAM_ATTENDEE_COLOR;
            title = getString(R.string.leave_room_attendee_title);
        }
        mCustomDialog = new CustomDialogSameIphone(this);
        mCustomDialog.setTitleAndCancel(title, getString(R.string.cancel));
        mCustomDialog.setItemList(item);
        mCustomDialog.setItemTextColor(itemColor);
        mCustomDialog.setOnItemListener(new CustomDialogSameIphone.OnItemClickCallback() {
            @Override
            public void onItemClick(View v) {
                int position = (int) v.getTag();
                onDialogItemClick(position);
            }

            @Override
            public void onItemCancel(View v) {
                mCustomDialog.dismissDialog();
            }
        });
        mCustomDialog.createDialog();
        if (!mCustomDialog.isShowing() && !isLeaveProgressShowing()) {
            mCustomDialog.show();
        }
    }

    /**
     * Closes this user's video and phone state before leaving. The join timeout and the join error
     * dialog also call it with position 0.
     */
    private void onDialogItemClick(int position) {
        VideoCameraManager.getInstance().onLeaveCloseMyselfVideoView();
        PhoneStatusEvent.getInstance().onRoomleave();
        switch (position) {
            case 0:
                dialogLeaveAction(false);
                break;
            case 1:
                dialogLeaveAction(true);
                break;
            default:
                break;
        }
    }

    private void skipToSplashActivity() {
        NetMettingApplication.getInstance().getSdkUIController().skipToSplashActivity(this);
        finish();
    }

    private void startLogoService() {
        startService(new Intent(VideoFragmentActivity.this, LogoService.class));
    }

    private void stopLogoService() {
        stopService(new Intent(VideoFragmentActivity.this, LogoService.class));
    }

    /**
     * Without network a warning is shown and the screen finishes after 500 ms instead of opening
     * splash.
     */
    private void skipToRealActivity() {
        boolean netEnable = GenseeUtils.isNetEnable(this);
        if (!netEnable) {
            showWaringToast(getString(R.string.video_no_net_back_time_out_tips));
        } else {
            skipToSplashActivity();
        }
    }

    /**
     * CLEAR_TOP clears activities above an existing login loading screen before this one finishes.
     */
    private void skipToReLoginActivity() {
        Intent intent = new Intent(VideoFragmentActivity.this, LoginLoadingActivityEx.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void skipToReLoginWatchActivity() {
        NetMettingApplication.getInstance().getSdkUIController().skipToReLoginWatchActivity(this);
        finish();
    }

    /**
     * Broadcasts window focus as the is-front and is-back events on every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log(TAG, "onWindowFocusChanged " + "isBackground: " + NetMettingApplication.getInstance().isBackground());
        if (hasFocus) {
            mRtSDKLive.sendEventBusMessage(EventBusType.OnBackToFont.TYPE_IS_FONT, null, null);
        } else {
            mRtSDKLive.sendEventBusMessage(EventBusType.OnBackToFont.TYPE_IS_BACK, null, null);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sets or clears both the fullscreen flag and the no-limits layout flag together, so portrait
     * fully undoes landscape.
     */
    private void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * The sensor manager reports to mHandler, where the near and far cases update isNearScreen.
     */
    private void initDistanceSensor() {
        mDistanceSensorManager = new DistanceSensorManager(this, mHandler);
    }

    /**
     * Starts only when the manager exists, is not already running and the speaker is open, so it
     * does nothing before initAllStatus.
     */
    private void startDistanceSensor() {
        if (mDistanceSensorManager != null && !mDistanceSensorManager.isSensorRunning() && isSpeakerOpen) {
            wakeLockAcquire();
            mDistanceSensorManager.startSensorEvent();
        }
    }

    /**
     * Tolerates a null manager, so onDestroy and the call events can call it before a successful
     * join.
     */
    private void stopDistanceSensor() {
        wakeLockRelease();
        if (mDistanceSensorManager != null) {
            mDistanceSensorManager.stopSensorEvent();
        }
    }

    /**
     * Only the volume up and down key codes change the music stream, by one step with a sound. -1
     * and any other key change nothing, and on is only logged.
     */
    private void setSpeakerphoneOn(boolean on, int keyCode) {
        if (keyCode != -1 && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
            Log(TAG, "mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC)  " + "on : " + on + "  keyCode : " + keyCode);
        } else if (keyCode != -1 && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
            Log(TAG, "mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC)  " + "on : " + on + "  keyCode : " + keyCode);
        }
    }

    /**
     * ADJUST_SAME with FLAG_SHOW_UI brings up the system volume panel without changing the level.
     */
    private void showAudioManagerUI() {
        mAudioManager.adjustVolume(AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * While the phone is in the meeting it offers to hang up; otherwise it opens the voice switch
     * screen.
     */
    private void matchIntent() {
        boolean phoneInMeeting = PhoneStatusEvent.getInstance().isPhoneInMeeting();
        if (phoneInMeeting) {
            showPhoneSwitchDialog();
        } else {
            Intent intent = new Intent(VideoFragmentActivity.this, VoiceSwitchActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_bottom, R.anim.enter_top);
        }
    }

    /**
     * The positive button only cancels. The negative button hangs up the stored phone number, only
     * when the network check passes. The dialog is kept in mPhoneDialog so a phone-out event can
     * cancel it.
     */
    private void showPhoneSwitchDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.phone_calling_switch_dialog_title));
        builder.setMessage(getResources().getString(R.string.phone_calling_switch_dialog_msg));
        builder.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.phone_bottom_btn_hand_up_tips), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean netEnable = GenseeUtils.isNetEnableTips(VideoFragmentActivity.this);
                if (netEnable) {
                    mRtSdk.roomCancelCalling(SharePreferences.getIns().getPhoneNumber(), null);
                }
            }
        });
        mPhoneDialog = builder.create();
        mPhoneDialog.show();
    }

    /**
     * A host's mic opens at join through the same delayed path as a tap, with the open tip.
     */
    private void initMicStatus() {
        /** 主讲进入会议列表直接打开麦克风 */
        if (NetMettingApplication.getInstance().isHostLogin()) {
            Message msg = mHandler.obtainMessage();
            onMicClickMsg(msg);
        }
    }

    /**
     * Opens the speaker explicitly, which also starts the proximity sensor and shows the volume
     * panel.
     */
    private void initSpeakerDevice() {
        speakerClick(0, true);
    }

    /**
     * Each call starts a new request built from the session password and replaces the stored one.
     */
    public void initShortUrl() {
        mShortUrlHttpsRequest = new ShortUrlHttpsRequest(getmPassword());
        mShortUrlHttpsRequest.start();
    }

    /**
     * The timeout is scheduled before the progress shows, and initDissProgressView removes both.
     */
    private void initProgressView() {
        mHandler.sendEmptyMessageDelayed(TYPE_INIT_ROOM_TIME_OUT, DELAY_INIT_ROOM_TIME_OUT_MILLIS);
        initProgressView = new ProgressView(this);
        initProgressView.showProgress(getString(R.string.login_prompt), false);
    }

    private void initDissProgressView() {
        mHandler.removeMessages(TYPE_INIT_ROOM_TIME_OUT);
        if (initProgressView != null) {
            initProgressView.dismissProgress();
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button leaves through position 0. It shares
     * mPhoneDialog with the phone-switch dialog, so a phone-out event would cancel whichever is
     * stored.
     */
    private void showInitRoomDialog(int msgId) {
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setMessage(getResources().getString(msgId));
        dialog.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDialogItemClick(0);
            }
        });
        mPhoneDialog = dialog.create();
        mPhoneDialog.setCancelable(false);
        mPhoneDialog.show();
    }

    /**
     * Routes all of this class's logging through LogUtils at info level.
     */
    private void Log(String tag, String message) {
        LogUtils.i(tag, message);
    }

}
