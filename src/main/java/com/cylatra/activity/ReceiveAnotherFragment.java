/*
 * Shows the receiving side of a live session: one FrameLayout holds up to three content views (a
 * shared document, screen-share or LOD frames, and one remote user's video) and rearranges them as
 * the session changes. SDK events arrive through EventBus in onEventMainThread and through the SDK
 * callback interfaces. They change the isOpenDoc, isOpenAsData and isOpenVideo flags and post
 * WHAT_VIDEO_FLAG to mHandler, which runs the portrait or the landscape layout pass. In landscape,
 * landIndexWidget picks the view that fills the screen; a second view becomes a small draggable
 * window whose position is kept in mLandWindowX and mLandWindowY. mRtSdk stays null until
 * onRoomJoin receives result 0 and initCallBack runs.
 */
package com.cylatra.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.AnnoFreepenEx;
import com.gensee.pdu.AnnoPointerEx;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewEx;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSPduView;
import com.gensee.view.GSVideoView;
import com.gensee.view.GSVideoViewEx;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKIAsCallBack;
import com.cylatra.base.RtSDKIAudioCallBack;
import com.cylatra.base.RtSDKIDocCallBack;
import com.cylatra.base.RtSDKILodCallBack;
import com.cylatra.base.RtSDKIVideoCallBack;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.DocPageMessage;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.entity.LoginRequestParam;
import com.cylatra.holder.chat.impl.ChatImpl;
import com.cylatra.utils.DisplayMetricsUtil;
import com.cylatra.utils.ImageUtils;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.ToastUtils;
import com.cylatra.utils.ViberTools;
import com.cylatra.view.CustomDocLayout;
import com.cylatra.view.CustomRelativeLayout;
import com.jaldavex.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The Handler constructor is used when the fragment is created directly. The no-argument one lets
 * the framework recreate it, and onCreate then takes the handler from the activity.
 */
@SuppressLint("ValidFragment")
public class ReceiveAnotherFragment extends Fragment implements View.OnLongClickListener,
																View.OnClickListener,
																OnDocViewEventListener,
																RtSDKIAsCallBack.OnAsDataCallBack,
																View.OnTouchListener,
																RtSDKIVideoCallBack.OnVideoDataCallBack,
																CustomRelativeLayout.CustomRlDispatchListener,
																CustomDocLayout.OnDocTouchListener,
																RtSDKLive.OnRoomDataListener {

	private static final String TAG = "ReceiveFragment";

	private Context mContext;
	private TextView mSessionInfo;
	private TextView mPswd;
	/**
	 * Records the orientation this fragment last requested, in doSwitchOrientation or
	 * showLandCloseAll; it is not read back from the configuration, and every layout decision uses
	 * it.
	 */
	private boolean isLandScape = false;
	/**
	 * These three flags state which content views should be shown; every layout pass reads all
	 * three together.
	 */
	private boolean isOpenDoc = false;
	private boolean isOpenAsData = false;
	private boolean isOpenVideo = false;
	private GSDocViewGx mDocView;
	private GSVideoView mAsDataView;
	private GSVideoViewEx mVideoView;
	private RtSdk mRtSdk;
	/**
	 * Clipboard text built by setSessionInfo and copied on a long press of the session header.
	 */
	public String mSessionCopyInfo;
	private View mView;
	private FrameLayout mContainer;
	private View mDocViewLayout;
	private View mAsViewLayout;
	private View mVideoViewLayout;
	/**
	 * Display size read once in initData; later landscape code treats mHeight as the horizontal
	 * extent.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * User id of the video being displayed; -1 means none, which eventVideoLeaveCallBack restores
	 * and onRoomData tests.
	 */
	private long mActiveId = -1;
	/**
	 * Starts in dp and is converted in place to pixels by initData, as are the two landscape
	 * window sizes below.
	 */
	private int PORT_TOP_TITLE = 72;
	private int mTargetVideoHeight;
	private int mTargetAsDataHeight;
	private String mShortUrl = "";
	private String mTitleInfo;
	private String mPCode;

	/**
	 * Width and height of the landscape small window, in pixels once initData has run.
	 */
	private int LAND_WINDOW_HEAD_WIDTH_MEASURE = 134;
	private int LAND_WINDOW_HEAD_HEIGHT_MEASURE = 96;

	private static final int INDEX_DOC_WIDGET = 1;
	private static final int INDEX_AS_WIDGET = 2;
	private static final int INDEX_VIDEO_WIDGET = 3;
	/**
	 * Which view fills the screen in landscape (1 doc, 2 as, 3 video); 0 until a landscape switch
	 * or showLandSingleWidget picks one.
	 */
	private int landIndexWidget = 0;

	// 横屏模式下 小窗口默认显示在的上边沿，左边沿的手动离边沿的距离
	private static final int LAND_MARGIN = 5;
	// 竖屏模式下缩小图标离上边沿，左边沿的间距
	private static final int PORT_MARGIN = 7;
	private static final int WHAT_MAX_IMAGE_GONE_FLAG = 0x1003;
	private static final int WHAT_MAX_IMAGE_VISIBLE_FLAG = 0x1004;
	// 处理小窗口拖动
	private int mLandWindowX = -1;
	private int mLandWindowY = -1;
	/**
	 * Largest top and left margins a dragged window may take, set in initData.
	 */
	private int mLandMaxTop;
	/**
	 * Offset of the finger from the dragged window's top-left corner, captured on the first move
	 * of each drag.
	 */
	private int mTouchOffsetX;
	private int mTouchOffsetY;
	private int mLandMaxLeft;
	/**
	 * True after the user hides the video with the stop image; while set, new video is not
	 * displayed and the restore image is shown instead.
	 */
	private boolean isMaxImageShow = false;
	private static final int MAX_IAMGE_LAND_MARGIN_LEFT = 23;
	private static final int MAX_IMAGE_LAND_MARGIN_BOTTOM = 23;
	private static final int MAX_IMAGE_PORT_MARGIN_LEFT = 29;
	private static final int MAX_IMAGE_PORT_MARGIN_BOTTOM = 100;
	/**
	 * Milliseconds during which a second double tap is ignored after one has switched orientation.
	 */
	private static final int WHAT_DOUBLE_CLICK_DELAY = 1500;
	private static final int WHAT_DOUBLE_CLICK_FLAG = 0X02;
	private static final int WHAT_VIDEO_FLAG = 0X01;
	/**
	 * Time of the last ACTION_DOWN; the 100 ms move and quick-tap thresholds are measured from it.
	 */
	private long mFirstMotionDown = 0L;
	/**
	 * Down timestamps; only the last two are compared, and the list is cleared after a double tap
	 * or a quick swap tap.
	 */
	private List<Long> mDoubleClickList = new ArrayList<>();
	private boolean isCanDoubleClick = true;

	/**
	 * The activity's handler, which receives the join result and short-URL updates.
	 */
	private Handler mVideoFragmentHandler;
	/**
	 * Last move event on the document and whether it went left of the down point; onEndHDirection
	 * replays it as an up event.
	 */
	private MotionEvent mDocMotionEvent;
	private float mDocRawX;
	private boolean mDocScrollViewPager = false;
	private boolean isMoving;
	/**
	 * Each of these three is set true when real data arrives and reset to false by the matching
	 * join confirm. If it is still false 1 s after the confirm, mHandler closes that view.
	 */
	private boolean isDocConfirmOpenDoc = false;
	private static final int WHAT_DOC_CONFIRM = 0x1005;
	private static final int WHAT_AS_DATA_CONFIRM = 0x1006;
	private static final int WHAT_VIDEO_DATA_CONFIRM = 0x1007;
	private boolean isAsDataConfirmOpenData = false;
	private boolean isVideoConfirmOpenData = false;
	/**
	 * Document and page last reported by a page change; close and page-ready events are ignored
	 * unless they match mCurrentDocId.
	 */
	private int mCurrentDocId;
	private int mCurrentPageId;

	private long doSwitchChangeCurrentTimeMillis;

	/**
	 * Set on an LOD start; the next frame from a user other than mActiveId then opens the as view
	 * and clears this.
	 */
	private boolean isLodOpen;
	/**
	 * Becomes true on the first onAsData packet and is never reset here, so onAsData opens the as
	 * view at most once per fragment.
	 */
	private boolean isFirstLodAsData = false;

	/**
	 * Defaults that initData replaces with the activity's values.
	 */
	private String accessNumber = "00000-000-000";
	private String accessNumberUrl = "https://access.example/download/access.html";
	/**
	 * Guards the LOD start so it acts once until eventLodStop clears it.
	 */
	private boolean isLodOpened;
	/**
	 * mMinImg sits inside the video layout and hides the video; mMaxImg sits in the fragment root
	 * and restores it.
	 */
	private FrameLayout mVideoContainImg;
	private ImageView mMinImg;
	private ImageView mMaxImg;

	/**
	 * The handler is kept to report the join result and short-URL updates to the activity.
	 */
	public ReceiveAnotherFragment(Handler mVideoFragmentHandler) {
		this.mVideoFragmentHandler = mVideoFragmentHandler;
	}

	public ReceiveAnotherFragment(){

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mVideoFragmentHandler == null) {
			// recreated by the framework through the no-argument constructor
			mVideoFragmentHandler = ((VideoFragmentActivity) getActivity()).getFragmentHandler();
		}
		// Registered here and unregistered in onDestroy, so events keep arriving while the view is
		// torn down and rebuilt.
		EventBus.getDefault().register(this);
		Log(TAG, "onCreate....");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log(TAG, "onCreateView....");
		// The root view must be a CustomRelativeLayout, because initView casts mView to that type.
		mView = inflater.inflate(R.layout.video_receive_contains_fragment, null);
		mContext = getActivity();
		// initView needs mContext to inflate the content layouts, and initData must follow it
		// because setSessionInfo writes into the header text views.
		initView(mView);
		initAnnotationResource();
		initData();

		return mView;
	}

	/**
	 * Finds the header views and inflates the three content layouts without a parent, so layout
	 * passes can add and remove them freely. All three content views send touches to onTouch, and
	 * the document view also sends click events here.
	 */
	private void initView(View containerView) {
		mSessionInfo = (TextView) containerView.findViewById(R.id.video_session_info);
		mPswd = (TextView) containerView.findViewById(R.id.video_info_password);
		RelativeLayout containersRl = (RelativeLayout) containerView.findViewById(R.id.video_session_containers);
		containersRl.setOnLongClickListener(this);
		mContainer = (FrameLayout) containerView.findViewById(R.id.video_container);

		// With no parent these layouts have no layout params yet; they get
		// FrameLayout.LayoutParams when added to mContainer, which layoutParams depends on.
		mDocViewLayout = View.inflate(mContext, R.layout.video_doc_view, null);
		mAsViewLayout = View.inflate(mContext, R.layout.video_as_data_view, null);
		mVideoViewLayout = View.inflate(mContext, R.layout.video_receive_view, null);
		mDocView = (GSDocViewGx) mDocViewLayout.findViewById(R.id.docView);
		mAsDataView = (GSVideoView) mAsViewLayout.findViewById(R.id.video_as_data);
		mVideoView = (GSVideoViewEx) mVideoViewLayout.findViewById(R.id.videoView);
		mVideoContainImg = (FrameLayout) mVideoViewLayout.findViewById(R.id.video_contain_img);
		mMinImg = (ImageView) mVideoViewLayout.findViewById(R.id.video_stop_img);
		mMaxImg = (ImageView) containerView.findViewById(R.id.video_restart_img);
		mMinImg.setOnClickListener(this);
		mMaxImg.setOnClickListener(this);
		// Clears mContainer so that its only children are the ones the layout passes add.
		mContainer.removeAllViews();

		mDocView.setOnTouchListener(this);
		mAsDataView.setOnTouchListener(this);
		mVideoView.setOnTouchListener(this);
		mDocView.setOnDocViewClickedListener(this);
		mDocView.showAdaptView();

		// 处理touch不被viewPager拦截的监听
		((CustomRelativeLayout) mView).setDispatchListener(this);
		((CustomDocLayout) mDocViewLayout).setDispatchListener(this);

		// Runs after mDocView is found, because it reads that view's inner field.
		setDocBackgroud();

	}

	/**
	 * Reads the private field glDocView of GSDocViewGx by reflection and sets its background to
	 * black. If the field is missing or of another type, the exception is printed and the default
	 * background stays.
	 */
	private void setDocBackgroud() {
		Field field;
		try {
			field = mDocView.getClass().getDeclaredField("glDocView");
			field.setAccessible(true);
			GSDocViewEx glDocView = (GSDocViewEx) field.get(mDocView);
			glDocView.setBackgroundColor(Color.BLACK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Points every SDK callback at this session: video and as callbacks deliver frames to this
	 * fragment, the document view is handed to the SDK, and this fragment becomes the room data
	 * listener. mRtSdk is assigned only here.
	 */
	private void initCallBack() {
		mRtSdk = RtSDKLive.getInstance().getRtSDK();
		mRtSdk.setVideoCallBack(new RtSDKIVideoCallBack(ReceiveAnotherFragment.this));
		RtSDKIAudioCallBack rtSDKIAudioCallBack = new RtSDKIAudioCallBack(getActivity());
		mRtSdk.setAudioCallback(rtSDKIAudioCallBack);
		mRtSdk.setGSDocViewGx(mDocView);
		mRtSdk.setDocCallback(new RtSDKIDocCallBack());
		mRtSdk.setAsCallBack(new RtSDKIAsCallBack(this));
		RtSDKLive.getInstance().setRoomDataListener(this);
		mRtSdk.setLodCallBack(new RtSDKILodCallBack());
		mRtSdk.setAllowLodWithMic();

		ChatImpl chatImpl = ChatImpl.getInstance();
		RtSDKLive.getInstance().setChatCallBack(chatImpl);
	}

	/**
	 * Every layout pass goes through WHAT_VIDEO_FLAG. Because sendMessageHandler drops a pending
	 * message with the same what before posting, several events within 100 ms collapse into one
	 * pass.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public synchronized void handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT_VIDEO_FLAG:
					if (!isLandScape) {// 竖屏
						portLayoutControl();
					} else {// 横屏
						// showLandCloseAll may request portrait when nothing is open, so
						// isLandScape is read again before changeWindowIndex.
						showLandCloseAll();
						if (isLandScape) {
							changeWindowIndex();
						}
						landLayoutControl();
					}
					break;
				case WHAT_DOUBLE_CLICK_FLAG:
					isCanDoubleClick = true;
					break;
				case WHAT_MAX_IMAGE_GONE_FLAG:
					mMaxImg.setVisibility(View.GONE);
					break;
				case WHAT_MAX_IMAGE_VISIBLE_FLAG:
					mMaxImg.setVisibility(View.VISIBLE);
					break;
				// No page change arrived within 1 s of the document join confirm, so the document
				// is treated as closed and a relayout is scheduled.
				case WHAT_DOC_CONFIRM:
					if (!isDocConfirmOpenDoc && isOpenDoc) {
						isOpenDoc = false;
						Message doc_msg = mHandler.obtainMessage();
						sendMessageHandler(doc_msg, WHAT_VIDEO_FLAG, 100);
					}
					break;
				case WHAT_AS_DATA_CONFIRM:
					if (!isAsDataConfirmOpenData && isOpenAsData) {
						isOpenAsData = false;
						Message asData_msg = mHandler.obtainMessage();
						sendMessageHandler(asData_msg, WHAT_VIDEO_FLAG, 100);
					}
					break;
				case WHAT_VIDEO_DATA_CONFIRM:
					// The video also counts as open while the restore image is visible, so that
					// image is hidden as well when no video data came after the confirm.
					if (!isVideoConfirmOpenData && (mMaxImg.getVisibility() == View.VISIBLE || isOpenVideo)) {
						mMaxImg.setVisibility(View.GONE);
						isOpenVideo = false;
						Message video_msg = mHandler.obtainMessage();
						sendMessageHandler(video_msg, WHAT_VIDEO_FLAG, 100);
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * EventBus calls this method on the main thread because of its name. Events are routed by
	 * type, and types not listed are ignored.
	 */
	public void onEventMainThread(final EventBusObject param) {
		switch (param.getType()) {
			case EventBusType.TYPE_VIDEO_ROOM_JOIN:
				// The cast unboxes the payload, so it must be an Integer or a ClassCastException
				// is thrown.
				onRoomJoin((int) param.getObj());
				break;
			case EventBusType.TYPE_VIDEO_NOT_MYSLEF_ID_DISPLAY:// 视频Z显示
				eventVideoDisplay(param);
				break;
			case EventBusType.TYPE_VIDEO_NOT_MYSLEF_ID_UNDISPLAY://视频取消显示
				eventVideoUnDisplay(param);
				break;
			case EventBusType.TYPE_VIDEO_LEAVE:// 视频对象离开
				eventVideoLeaveCallBack(param);
				break;
			case EventBusType.TYPE_BROADCASTING_BEGIN_CALL_BACK:// 开始伴音
				eventBroadcastingBegin(param);
				break;
			case EventBusType.TYPE_BROADCASTING_END_CALL_BACK:// 结束伴音
				eventBroadcastingEnd(param);
				break;
			case EventBusType.TYPE_DOC_CLOSE:// 结束文档
				eventDocCloseCallBack(param);
				break;
			case EventBusType.TYPE_DOC_GO_TO_PAGE:// 文档翻页
				eventDocGoToPageCallBack(param);
				break;
			case EventBusType.OnLodCallBack.TYPE_LOD_STOP:// 直播断开的回调
				eventLodStop(param);
				break;
			case EventBusType.OnRoomReconnecting.TYPE_SESSION_INFO_RENAME:// 房间重命名 (断网)
				eventReconnectingReNameRoomInfo(param);
				break;
			case EventBusType.OnRoomReconnecting.TYPE_VIDEO_BROADCASTING_STATE:
				eventOnRoomReconnectingVideoBroadCasting(param);
				break;
			case EventBusType.TYPE_DOC_OPEN:// 文档打开
				Log("baoshan", "TYPE_DOC_OPEN");
				break;
			case EventBusType.OnVideoCallBack.TYPE_VIDEO_JOIN_CONFIRM:
				eventRoomVideoConfirm();
				break;
			case EventBusType.TYPE_DOC_JOIN_CONFIRM:
				eventRoomDocJoinConfirm();
				break;
			case EventBusType.TYPE_AS_DATA_JOIN_CONFIRM:
				Log(TAG, "EventBusType.TYPE_AS_DATA_JOIN_CONFIRM");
				eventRoomAsDataJoinConfirm();
				break;
			case EventBusType.TYPE_DOC_PAGE_READY:
				eventDocPageReady(param);
				break;
			case EventBusType.TYPE_ALL_MUTE:
				Log(TAG, "TYPE_ALL_MUTE");
				SharePreferences.getIns().putAllMuteData(true);
				break;
			case EventBusType.TYPE_ALL_CAN_SPEAK:
				SharePreferences.getIns().putAllMuteData(false);
				break;
			case EventBusType.OnLodCallBack.TYPE_LOD_START:
				Log("Tests", "TYPE_LOD_START");
				// Only the first LOD start after a stop disables the mic and arms isLodOpen;
				// eventLodStop clears isLodOpened again.
				if (!isLodOpened) {
					eventSendLodState(EventBusType.onLodMicState.TYPE_ON_LOD_MIC_DISABLE);
					isLodOpen = true;
					isLodOpened = true;
				}
				break;
			case EventBusType.OnLodCallBack.TYPE_LOD_PAUSE:
				Log("Tests", "TYPE_LOD_PAUSE");
				eventSendLodState(EventBusType.onLodMicState.TYPE_ON_LOD_MIC_ENABLE);
				break;
			case EventBusType.OnRequestShortUrl.TYPE_GET_REQUEST_SHORT_URL:
				// The new short URL updates the copy text and is forwarded to the activity.
				mShortUrl = (String) param.getObj();
				setSessionInfo();
				mVideoFragmentHandler.sendEmptyMessage(VideoFragmentActivity.TYPE_UPDATE_SHORT_URL);
				break;
		}
	}

	/**
	 * Each result goes to the activity as TYPE_INIT_ROOM_JOIN_FLAG. The string resource id is 0
	 * on success or for an unlisted code. Callbacks are installed only on success.
	 */
	private void onRoomJoin(int result) {
		Log(TAG, "onRoomJoin result:" + result);
		int info = 0;
		switch (result) {
			case -1:
				info = R.string.join_err_param;
				break;
			case 0:
				initCallBack();
				break;
			case 1:
				info = R.string.init_room_join_error;
				break;
			case 2:
				info = R.string.join_err_locked;
				break;
			case 3:
				info = R.string.join_err_host;
				break;
			case 4:
				info = R.string.join_err_license;
				break;
			case 5:
				info = R.string.join_err_codec;
				break;
			case 6:
				info = R.string.init_room_join_timeout;
				break;
			case 7:
				info = R.string.join_webcast_err_ip;
				break;
		}
		Message msg = mVideoFragmentHandler.obtainMessage();
		msg.what = VideoFragmentActivity.TYPE_INIT_ROOM_JOIN_FLAG;
		msg.obj = info;
		mVideoFragmentHandler.sendMessage(msg);
	}

	/**
	 * Starts a 1 s check: unless broadcasting data sets isAsDataConfirmOpenData by then,
	 * WHAT_AS_DATA_CONFIRM closes the as view.
	 */
	private void eventRoomAsDataJoinConfirm() {
		if (isOpenAsData) {
			isAsDataConfirmOpenData = false;
			Message msg = mHandler.obtainMessage();
			msg.what = WHAT_AS_DATA_CONFIRM;
			// Removing the pending check first restarts the 1 s window on repeated confirms
			// instead of queueing several checks.
			mHandler.removeMessages(msg.what);
			mHandler.sendMessageDelayed(msg, 1000);
		}
	}

	private void eventRoomDocJoinConfirm() {
		if (isOpenDoc) {
			isDocConfirmOpenDoc = false;
			Message msg = mHandler.obtainMessage();
			msg.what = WHAT_DOC_CONFIRM;
			mHandler.removeMessages(msg.what);
			mHandler.sendMessageDelayed(msg, 1000);
		}
	}

	/**
	 * Same 1 s check for video; a visible restore image counts as open video too.
	 */
	private void eventRoomVideoConfirm() {
		if (mMaxImg.getVisibility() == View.VISIBLE || isOpenVideo) {
			isVideoConfirmOpenData = false;
			Message msg = mHandler.obtainMessage();
			msg.what = WHAT_VIDEO_DATA_CONFIRM;
			mHandler.removeMessages(msg.what);
			mHandler.sendMessageDelayed(msg, 1000);
		}
	}

	/**
	 * Handled only when strInfo is "KEY_VIDEO_" followed by the active id; a value of 0 then
	 * closes the video. Example: mActiveId 42, strInfo "KEY_VIDEO_42", obj 0 undisplays user 42
	 * and relays out.
	 */
	private void eventOnRoomReconnectingVideoBroadCasting(EventBusObject param) {
		String strInfo = param.getStrInfo();
		String tag = "KEY_VIDEO_" + mActiveId;
		long id = (long) param.getObj();
		if (tag.equals(strInfo)) {
			if (id == 0) {
				mRtSdk.unDisplayVideo(mActiveId, null);
				isOpenVideo = false;
				mMaxImg.setVisibility(View.GONE);
				sendMessageHandler(mHandler.obtainMessage(), WHAT_VIDEO_FLAG, 100);
			}
		}
	}

	/**
	 * The parameter is not read, which is why onAsData can pass null. Setting the confirm flag
	 * keeps a pending WHAT_AS_DATA_CONFIRM from closing the view.
	 */
	private void eventBroadcastingBegin(EventBusObject param) {
		isAsDataConfirmOpenData = true;
		Log(TAG, "TYPE_BROADCASTING_BEGIN_CALL_BACK");
		Message msg = mHandler.obtainMessage();
		isOpenAsData = true;
		sendMessageHandler(msg, WHAT_VIDEO_FLAG, 100);
	}

	private void eventBroadcastingEnd(EventBusObject param) {
		Log(TAG, "TYPE_BROADCASTING_END_CALL_BACK");
		Message msg = mHandler.obtainMessage();
		isOpenAsData = false;
		if (mAsDataView != null) {
			// Clears the last shared frame so it does not linger if the view is shown again.
			mAsDataView.renderDefault();
		}
		sendMessageHandler(msg, WHAT_VIDEO_FLAG, 100);
	}

	/**
	 * Redraws only when the ready page belongs to the document being shown.
	 */
	private void eventDocPageReady(EventBusObject param) {
		int docId = (int) param.getObj();
		if (mCurrentDocId == docId) {
			mDocView.onUpdate();
		}
	}

	/**
	 * Acts only for the active user, only while the video is closed and the restore image is
	 * hidden. If the user has hidden the video, the restore image is shown instead of opening the
	 * view.
	 */
	private void eventVideoDisplay(EventBusObject param) {
		Log("baoshan", "TYPE_VIDEO_NOT_MYSLEF_ID_DISPLAY");
		isVideoConfirmOpenData = true;
		Message msg = mHandler.obtainMessage();
		long id = (long) param.getObj();
		if (!isOpenVideo && mActiveId == id && mMaxImg.getVisibility() == View.GONE) {
			if (isMaxImageShow) {
				mMaxImg.setVisibility(View.VISIBLE);
			} else {
				isOpenVideo = true;
				sendMessageHandler(msg, WHAT_VIDEO_FLAG, 100);
			}
		}
	}

	/**
	 * Handled only while the user has hidden the video; in that state a matching undisplay marks
	 * the video closed and relays out.
	 */
	private void eventVideoUnDisplay(EventBusObject param) {
		Message msg = mHandler.obtainMessage();
		long id = (long) param.getObj();
		Log("baoshan", "TYPE_VIDEO_NOT_MYSLEF_ID_UNDISPLAY id : " + id + " mActiveId : " + mActiveId);
		if (isMaxImageShow) {
			if (mActiveId == id) {
				isOpenVideo = false;
				sendMessageHandler(msg, WHAT_VIDEO_FLAG, 100);
			}
		}
	}

	/**
	 * The leaving user's video is always undisplayed. If it was the active user, the restore image
	 * is hidden after 1 s and the layout updates; otherwise a check after 1 s closes the video
	 * view if no user has video on.
	 */
	private void eventVideoLeaveCallBack(EventBusObject param) {
		Message msg = mHandler.obtainMessage();
		long id = (long) param.getObj();
		Log(TAG, "eventVideoLeaveCallBack id : " + id + " mActiveId : " + mActiveId);
		mRtSdk.unDisplayVideo(id, null);
		if (mActiveId == id) {
			isOpenVideo = false;
			mActiveId = -1;
			sendMessageHandler(mHandler.obtainMessage(), WHAT_MAX_IMAGE_GONE_FLAG, 1000);
			sendMessageHandler(msg, WHAT_VIDEO_FLAG, 100);
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onVideoLeaveWithVideoView();
				}
			}, 1000);
		}
	}

	/**
	 * Scans all users and stops at the first with video open; null entries are skipped. If the
	 * list itself is null, nothing changes.
	 */
	private void onVideoLeaveWithVideoView() {
		UserInfo userInfoById;
		List<UserInfo> allUsers = RtSDKLive.getInstance().getRtSDK().getAllUsers();
		if (allUsers == null) {
			return;
		}
		int anyVideoOpen = 0;
		for (int i = 0; i < allUsers.size(); i++) {
			userInfoById = allUsers.get(i);
			if (userInfoById == null) {
				continue;
			}
			if (userInfoById.IsVideoOpen()) {
				anyVideoOpen = 1;
				break;
			}
		}
		if (anyVideoOpen == 0) {
			this.isOpenVideo = false;
			sendMessageHandler(mHandler.obtainMessage(), WHAT_MAX_IMAGE_GONE_FLAG, 1000);
			sendMessageHandler(mHandler.obtainMessage(), WHAT_VIDEO_FLAG, 100);
		}
	}

	/**
	 * Closing a document other than mCurrentDocId leaves the document view as it is.
	 */
	private void eventDocCloseCallBack(EventBusObject param) {
		Log("baoshan", "TYPE_DOC_CLOSE");
		Message msg = mHandler.obtainMessage();
		int docId = (int) param.getObj();
		if (mCurrentDocId == docId) {
			isOpenDoc = false;
			sendMessageHandler(msg, WHAT_VIDEO_FLAG, 100);
		}
	}

	/**
	 * A page change counts as document data arriving: it records the ids and opens the view once.
	 * Later page changes only update the ids.
	 */
	private void eventDocGoToPageCallBack(EventBusObject param) {
		isDocConfirmOpenDoc = true;
		Message msg = mHandler.obtainMessage();
		DocPageMessage docPageMessage = (DocPageMessage) param.getObj();
		mCurrentDocId = docPageMessage.getDocId();
		mCurrentPageId = docPageMessage.getPageId();
		if (!isOpenDoc) {
			isOpenDoc = true;
			sendMessageHandler(msg, WHAT_VIDEO_FLAG, 100);
		}
	}

	/**
	 * The as view is closed and the mic re-enabled only if an LOD start was seen, but isLodOpened
	 * is cleared in every case.
	 */
	private void eventLodStop(EventBusObject param) {
		Log(TAG, "TYPE_LOD_STOP");
		if (isLodOpened) {
			eventSendLodState(EventBusType.onLodMicState.TYPE_ON_LOD_MIC_ENABLE);
			isOpenAsData = false;
			if (mAsDataView != null) {
				mAsDataView.renderDefault();
			}
			sendMessageHandler(mHandler.obtainMessage(), WHAT_VIDEO_FLAG, 100);
		}
		this.isLodOpened = false;
	}

	/**
	 * After a reconnect the title and password come from the new login parameters. The short URL
	 * shows a placeholder until the activity's fresh request arrives as
	 * TYPE_GET_REQUEST_SHORT_URL.
	 */
	private void eventReconnectingReNameRoomInfo(EventBusObject param) {
		LoginRequestParam requestParam = (LoginRequestParam) param.getObj();
		this.mTitleInfo = requestParam.getConfName();
		this.mPCode = requestParam.getgPcode();
		this.mShortUrl = mContext.getString(R.string.short_url_updating_url_tips);
		setSessionInfo();
		((VideoFragmentActivity) getActivity()).initShortUrl();
	}

	private void eventSendLodState(int state) {
		RtSDKLive.getInstance().sendEventBusMessage(state, null, null);
	}

	/**
	 * Sends the page at index mCurrentPageId of the SDK's current document to the document view's
	 * own handler, then asks for a redraw. mCurrentPageId is used as a list index, so it must be
	 * within the page list.
	 */
	private void refreshDocView() {
		PduDoc currentDoc = mRtSdk.getDocModule().getCurrentDoc();
		if (currentDoc != null) {
			List<PduPage> pages = currentDoc.getPages();
			Handler handler = mDocView.getHandler();
			Message msg = handler.obtainMessage();
			msg.obj = pages.get(mCurrentPageId);
			msg.what = 140;
			handler.sendMessage(msg);
		}
		mDocView.onUpdate();
	}

	/**
	 * Example: events at 0, 30 and 60 ms each post WHAT_VIDEO_FLAG with 100 ms delay; each post
	 * removes the previous one, so one layout pass runs at 160 ms.
	 */
	private void sendMessageHandler(Message msg, int what, int delayedTime) {
		msg.what = what;
		mHandler.removeMessages(msg.what);
		mHandler.sendMessageDelayed(msg, delayedTime);
	}

	private void portLayoutControl() {
		portLayoutControlInMain();
	}

	/**
	 * Picks one of six flag combinations. The branch order matters: as data without video does not
	 * test isOpenDoc, so document plus as data shows only the as view. Video with the document
	 * stacks the document above the video, and video with as data stacks both vertically with any
	 * spare space split above them.
	 */
	private void portLayoutControlInMain() {
		setMaxImageLandPosition(MAX_IMAGE_PORT_MARGIN_LEFT, MAX_IMAGE_PORT_MARGIN_BOTTOM);
		Log(TAG, "portLayoutControlInMain isOpenVideo:" + isOpenVideo + "   isOpenAsData:" + isOpenAsData + "  isOpenDoc:" + isOpenDoc);
		Log(TAG, "portLayoutControlInMain container is visible " + (mContainer.getVisibility() == View.VISIBLE) + "   videoView visible "
				+ (mVideoView.getVisibility() == View.VISIBLE) + "  mVideoViewLayout visible " + (mVideoViewLayout.getVisibility() == View.VISIBLE));
		if (isOpenVideo && !isOpenDoc && !isOpenAsData) {
			mContainer.removeAllViews();
			mContainer.addView(mVideoViewLayout);
			setPortSingleLayoutParams(mVideoViewLayout);
			setMinImagePosition(PORT_MARGIN);
		} else if (!isOpenVideo && isOpenDoc && !isOpenAsData) {
			mContainer.removeAllViews();
			mContainer.addView(mDocViewLayout);
			setPortSingleLayoutParams(mDocViewLayout);
			setMinImagePosition(PORT_MARGIN);
		} else if (!isOpenVideo && isOpenAsData) {
			mContainer.removeAllViews();
			mContainer.addView(mAsViewLayout);
			setPortSingleLayoutParams(mAsViewLayout);
			setMinImagePosition(PORT_MARGIN);
		} else if (isOpenVideo && isOpenDoc && !isOpenAsData) {
			mContainer.removeAllViews();
			mContainer.addView(mDocViewLayout);
			mContainer.addView(mVideoViewLayout);
			// Example at 1080 x 1920 and density 3: title 216 px, video 810 px, so the document
			// gets 1920 - 216 - 810 = 894 px and the video starts at 894.
			int docViewHeight = mHeight - PORT_TOP_TITLE - mTargetVideoHeight;
			layoutParams(mDocViewLayout, docViewHeight, mWidth, 0, 0);
			layoutParams(mVideoViewLayout, mTargetVideoHeight, mWidth, docViewHeight, 0);
			setMinImagePosition(PORT_MARGIN);
		} else if (isOpenVideo && isOpenAsData) {
			mContainer.removeAllViews();
			mContainer.addView(mAsViewLayout);
			mContainer.addView(mVideoViewLayout);
			// Half of the unused height is put above the as view to center the pair; on screens
			// too short for both, the offset is clamped to 0.
			int top = (mHeight - PORT_TOP_TITLE - mTargetAsDataHeight - mTargetVideoHeight) >> 1;
			if (top < 0) {
				top = 0;
			}
			layoutParams(mAsViewLayout, mTargetAsDataHeight, mWidth, top, 0);
			layoutParams(mVideoViewLayout, mTargetVideoHeight, mWidth, top + mTargetAsDataHeight, 0);
			setMinImagePosition(PORT_MARGIN);
		} else if (!isOpenVideo && !isOpenDoc && !isOpenAsData) {
			mContainer.removeAllViews();
		}
		// Every portrait pass refits the document and re-enables zoom, which a landscape small
		// window may have disabled.
		mDocView.showAdaptView();
		mDocView.forbidZoomGestrue(false);
		renderVideoDefault();
		showScreenChangeLog(System.currentTimeMillis());
	}

	/**
	 * Posting defers the pass until the current handler message has finished instead of running it
	 * inline.
	 */
	private void landLayoutControl() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				landLayoutControlInMain();
			}
		});
	}

	/**
	 * landIndexWidget chooses the full-screen view. The second view, if open, is placed in the
	 * small window at the dragged spot or the default spot. showLandLayoutWidget then makes the
	 * children match the flags and may change landIndexWidget.
	 */
	private void landLayoutControlInMain() {
		mDocView.forbidZoomGestrue(false);
		if (isLandScape) {
			setMaxImageLandPosition(MAX_IAMGE_LAND_MARGIN_LEFT, MAX_IMAGE_LAND_MARGIN_BOTTOM);
		}
		// Default spot: 14 dp from the top and 14 dp in from the right edge. Example: mHeight
		// 1920, density 3, 134 dp width 402 px gives x = 1920 - 42 - 402 = 1476.
		int landWindowY = DisplayMetricsUtil.dip2px(mContext, 14);// 小窗口默认上边沿位置
		int landWindowX = mHeight - landWindowY - LAND_WINDOW_HEAD_WIDTH_MEASURE;
		if (landIndexWidget == INDEX_AS_WIDGET) {
			Log(TAG, "landLayoutControl INDEX_AS_WIDGET");
			mContainer.removeAllViews();
			mContainer.addView(mAsViewLayout);
			layoutParams(mAsViewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
			if (isOpenVideo) {
				mContainer.addView(mVideoViewLayout);
				// The saved position is used only when both coordinates are set, which happens
				// only after a drag.
				int finalLandWindowX = mLandWindowX == -1 || mLandWindowY == -1 ? landWindowX : mLandWindowX;
				int finalLandWindowY = mLandWindowX == -1 || mLandWindowY == -1 ? landWindowY : mLandWindowY;
				layoutParams(mVideoViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, finalLandWindowY, finalLandWindowX);
				setMinImagePosition(LAND_MARGIN);
			}
		} else if (landIndexWidget == INDEX_DOC_WIDGET) {
			Log(TAG, "landLayoutControl INDEX_DOC_WIDGET");
			mContainer.removeAllViews();
			mContainer.addView(mDocViewLayout);
			layoutParams(mDocViewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
			if (isOpenVideo) {
				mContainer.addView(mVideoViewLayout);
				int finalLandWindowX = mLandWindowX == -1 || mLandWindowY == -1 ? landWindowX : mLandWindowX;
				int finalLandWindowY = mLandWindowX == -1 || mLandWindowY == -1 ? landWindowY : mLandWindowY;
				layoutParams(mVideoViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, finalLandWindowY, finalLandWindowX);
				setMinImagePosition(LAND_MARGIN);
			}
		} else if (landIndexWidget == INDEX_VIDEO_WIDGET) {
			Log(TAG, "landLayoutControl INDEX_VIDEO_WIDGET");
			mContainer.removeAllViews();
			mContainer.addView(mVideoViewLayout);
			layoutParams(mVideoViewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
			setMinImagePosition(PORT_MARGIN);
			if (isOpenAsData) {
				Log(TAG, "landLayoutControl INDEX_VIDEO_WIDGET isOpenAsData:" + isOpenAsData);
				mContainer.addView(mAsViewLayout);
				int finalLandWindowX = mLandWindowX == -1 || mLandWindowY == -1 ? landWindowX : mLandWindowX;
				int finalLandWindowY = mLandWindowX == -1 || mLandWindowY == -1 ? landWindowY : mLandWindowY;
				layoutParams(mAsViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, finalLandWindowY, finalLandWindowX);
				// Raises the small as view above the full-size video so it is drawn over it.
				mAsDataView.setZOrderOnTop(true);
			} else if (isOpenDoc && !isOpenAsData) {
				Log(TAG, "landLayoutControl INDEX_VIDEO_WIDGET isOpenDoc:" + isOpenDoc);
				mContainer.addView(mDocViewLayout);
				int finalLandWindowX = mLandWindowX == -1 || mLandWindowY == -1 ? landWindowX : mLandWindowX;
				int finalLandWindowY = mLandWindowX == -1 || mLandWindowY == -1 ? landWindowY : mLandWindowY;
				layoutParams(mDocViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, finalLandWindowY, finalLandWindowX);
				// Zoom is disabled in the small document window and it is raised above the
				// full-size video.
				mDocView.forbidZoomGestrue(true);
				mDocView.setZOrderOnTop(true);
				mDocView.setZOrderMediaOverlay(true);
			}
		}
		showLandLayoutWidget();
		mDocView.showAdaptView();
		renderVideoDefault();
		showScreenChangeLog(System.currentTimeMillis());
	}

	/**
	 * Draws the placeholder frame whenever the video is closed, so no stale frame remains.
	 */
	private void renderVideoDefault() {
		if (!isOpenVideo) {
			mVideoView.renderDefault();
		}
	}

	/**
	 * 添加布局控件
	 */
	private void addWidget(View view) {
		if (!hasContainView(view)) {
			mContainer.addView(view);
		}
	}

	/**
	 * 移除布局控件
	 */
	private void removeWidget(View view) {
		if (hasContainView(view)) {
			mContainer.removeView(view);
		}
	}

	/**
	 * 是否包含在布局控件
	 */
	private boolean hasContainView(View view) {
		int childCount = mContainer.getChildCount();
		for (int num = 0; num < childCount; num++) {
			View childAt = mContainer.getChildAt(num);
			if (view.getId() == childAt.getId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 切换并显示布局控件
	 */
	private void showLandLayoutWidget() {
		mContainer.setVisibility(View.VISIBLE);
		if (!isOpenAsData) {
			removeWidget(mAsViewLayout);
			if (isOpenDoc) {
				addWidget(mDocViewLayout);
			} else {
				removeWidget(mDocViewLayout);
			}
		} else {
			removeWidget(mDocViewLayout);
			addWidget(mAsViewLayout);
		}
		if (isOpenVideo) {
			addWidget(mVideoViewLayout);
		} else {
			removeWidget(mVideoViewLayout);
		}
		showLandSingleWidget();
	}

	/**
	 * 设置布局控件唯一宽高布局
	 */
	private void showLandSingleWidget() {
		if (isOpenVideo && !isOpenAsData && !isOpenDoc) {// 只打开视频
			landIndexWidget = INDEX_VIDEO_WIDGET;
			layoutParams(mVideoViewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
		} else if (!isOpenVideo && isOpenAsData && !isOpenDoc || !isOpenVideo && isOpenAsData && isOpenDoc) {// 打开共享或者共享与文档
			landIndexWidget = INDEX_AS_WIDGET;
			mAsDataView.setZOrderOnTop(false);
			layoutParams(mAsViewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
		} else if (!isOpenVideo && !isOpenAsData && isOpenDoc) {// 仅打开了文档
			landIndexWidget = INDEX_DOC_WIDGET;
			mDocView.setZOrderOnTop(false);
			layoutParams(mDocViewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
		}
	}

	/**
	 * 关闭所有
	 */
	private void showLandCloseAll() {
		if (!isOpenVideo && !isOpenAsData && !isOpenDoc && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isLandScape = false;
			setMaxImageLandPosition(MAX_IMAGE_PORT_MARGIN_LEFT, MAX_IMAGE_PORT_MARGIN_BOTTOM);
		}
	}

	/**
	 * A quick tap on the small window swaps it with the full view: video is promoted over doc or
	 * as; otherwise as data is promoted ahead of the document. Both raised z orders are cleared
	 * because the new layout raises the new small window again.
	 */
	private void transformWidget() {
		// 视频和文档切换
		if (landIndexWidget == INDEX_AS_WIDGET && isOpenVideo) {
			landIndexWidget = INDEX_VIDEO_WIDGET;
		} else if (landIndexWidget == INDEX_DOC_WIDGET && isOpenVideo) {
			landIndexWidget = INDEX_VIDEO_WIDGET;
		}
// 视频
		else if (landIndexWidget == INDEX_VIDEO_WIDGET && isOpenAsData) {
			landIndexWidget = INDEX_AS_WIDGET;
		} else if (landIndexWidget == INDEX_VIDEO_WIDGET && isOpenDoc && !isOpenAsData) {
			landIndexWidget = INDEX_DOC_WIDGET;
		}

		mAsDataView.setZOrderOnTop(false);
		mDocView.setZOrderOnTop(false);
		landLayoutControl();
	}

	private void layoutParams(View view, int viewHeight, int viewWidth, int topMargin, int leftMargin) {
		layoutParams(view, viewHeight, viewWidth, topMargin, leftMargin, false);
	}

	/**
	 * The view must already be a child of mContainer, or of another FrameLayout, so that its
	 * params are FrameLayout.LayoutParams. That is why callers always call addView before this.
	 */
	private void layoutParams(View view, int viewHeight, int viewWidth, int topMargin, int leftMargin, boolean isPort) {
		FrameLayout.LayoutParams videoBox = (FrameLayout.LayoutParams) view.getLayoutParams();
		videoBox.height = viewHeight;
		videoBox.width = viewWidth;
		videoBox.topMargin = topMargin;
		videoBox.leftMargin = leftMargin;
		// isPort is true only from setPortSingleLayoutParams for the document, which centers it
		// vertically.
		if (isPort) {
			videoBox.gravity = Gravity.CENTER_VERTICAL;
		} else {
			videoBox.gravity = Gravity.LEFT | Gravity.TOP;
		}
		view.setLayoutParams(videoBox);
		view.invalidate();
		// In portrait the views never overlap, so any raised z order from landscape is cleared.
		if (!isLandScape) {
			mAsDataView.setZOrderOnTop(false);
			mDocView.setZOrderOnTop(false);
		}
	}

	/**
	 * The document fills the height below the title; video or as data sits 112 dp down at a 4:3
	 * height. Example: width 1080 gives 810 px high.
	 */
	private void setPortSingleLayoutParams(View view) {
		if (view == mDocViewLayout) {
			layoutParams(view, mHeight - PORT_TOP_TITLE, mWidth, 0, 0, true);
		} else {
			int topMargin = DisplayMetricsUtil.dip2px(mContext, 112);
			int viewHeight = mWidth * 3 / 4;
			layoutParams(view, viewHeight, mWidth, topMargin, 0);
		}
		mContainer.invalidate();
	}

	/**
	 * A 24 dp square placed marginDp from the top and left edges of the layout that holds it.
	 */
	private void setMinImagePosition(int marginDp) {
		int wh = DisplayMetricsUtil.dip2px(mContext, 24);
		int marginTop = DisplayMetricsUtil.dip2px(mContext, marginDp);
		int marginLeft = DisplayMetricsUtil.dip2px(mContext, marginDp);
		layoutParams(mMinImg, wh, wh, marginTop, marginLeft);
		mMinImg.setVisibility(View.VISIBLE);
	}

	/**
	 * mMaxImg lives in the RelativeLayout root, so its params are RelativeLayout.LayoutParams,
	 * placed from the left and bottom.
	 */
	private void setMaxImageLandPosition(int left, int bottom) {
		int wh = DisplayMetricsUtil.dip2px(mContext, 24);
		int marginLeft = DisplayMetricsUtil.dip2px(mContext, left);
		int marginBottom = DisplayMetricsUtil.dip2px(mContext, bottom);
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mMaxImg.getLayoutParams();
		imageParams.height = wh;
		imageParams.width = wh;
		imageParams.bottomMargin = marginBottom;
		imageParams.leftMargin = marginLeft;
		mMaxImg.setLayoutParams(imageParams);
		mMaxImg.invalidate();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// The size is read once, at view creation; landscape code swaps the meaning of the two
		// values rather than reading them again.
		mWidth = wm.getDefaultDisplay().getWidth();
		mHeight = wm.getDefaultDisplay().getHeight();

		PORT_TOP_TITLE = DisplayMetricsUtil.dip2px(mContext, PORT_TOP_TITLE);
		LAND_WINDOW_HEAD_WIDTH_MEASURE = DisplayMetricsUtil.dip2px(mContext, LAND_WINDOW_HEAD_WIDTH_MEASURE);
		LAND_WINDOW_HEAD_HEIGHT_MEASURE = DisplayMetricsUtil.dip2px(mContext, LAND_WINDOW_HEAD_HEIGHT_MEASURE);
		// Division comes first, so 1080 gives 270 * 3 = 810, and the 16:9 height is 67 * 9 = 603,
		// not 607.
		mTargetVideoHeight = (mWidth / 4) * 3;
		mTargetAsDataHeight = (mWidth / 16) * 9;

		// 如果共享+视频加起来的高度小于总屏幕高度的话就改成下面这种布局
		if (mHeight - PORT_TOP_TITLE - mTargetAsDataHeight - mTargetVideoHeight > 0) {
			mTargetAsDataHeight = mHeight - PORT_TOP_TITLE - mTargetVideoHeight;
		}
		mTitleInfo = ((VideoFragmentActivity) getActivity()).getmTitleInfo();
		mPCode = ((VideoFragmentActivity) getActivity()).getmPassword();
		mShortUrl = mContext.getString(R.string.short_url_updating_url_tips);
		accessNumber = ((VideoFragmentActivity) getActivity()).getAccessNumber();
		accessNumberUrl = ((VideoFragmentActivity) getActivity()).getAccessNumberUrl();
		Log(TAG, "titleInfo:" + mTitleInfo + "  mPCode:" + mPCode + "  mShortUrl:" + mShortUrl + " accessNumber:" + accessNumber + " accessNumberUrl:" + accessNumberUrl);
		// Starting values only; the first move of each drag overwrites both.
		mTouchOffsetX = LAND_WINDOW_HEAD_HEIGHT_MEASURE >> 1;
		mTouchOffsetY = LAND_WINDOW_HEAD_WIDTH_MEASURE >> 1;
		// mWidth and mHeight are read in portrait, so in landscape mWidth is the vertical extent
		// and mHeight the horizontal one. This caps y at mLandMaxTop and x at mLandMaxLeft.
		// Example: width 1080 px with a 96 dp window at density 3 gives 1080 - 288 = 792.
		mLandMaxTop = mWidth - LAND_WINDOW_HEAD_HEIGHT_MEASURE;
		mLandMaxLeft = mHeight - LAND_WINDOW_HEAD_WIDTH_MEASURE;
		setSessionInfo();
	}

	/**
	 * Needs mContext and the header views, so it runs only once they are set. The copy text gets
	 * an extra access-number line when the preference check is true; the header shows only the
	 * title and the code.
	 */
	private void setSessionInfo() {
		mSessionCopyInfo = mContext.getResources().getString(R.string.session_title_info) + mTitleInfo
				+ "\n" + mContext.getResources().getString(R.string.session_password_info) + mPCode
				+ "\n" + mContext.getResources().getString(R.string.session_address_info) + mShortUrl;

		if (SharePreferences.getIns().isOnlyCylaTra()) {
			String format = String.format(getString(R.string.share_fuse_meeting_tips), accessNumber, accessNumberUrl);
			mSessionCopyInfo += "\n" + format;
		}

		mSessionInfo.setText(mTitleInfo);
		mPswd.setText(mPCode);
	}

	/**
	 * These static setters change the annotation images for every document view in the process.
	 * The casts require the drawables to be bitmaps; the pen image is scaled to 10 x 13 dp.
	 */
	private void initAnnotationResource() {
		AnnoPointerEx.setPointerCircleDrawable((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.anno_pointer));
		AnnoPointerEx.setPointerCrossDrawable((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.anno_pointer));
		AnnoFreepenEx.setFreepenExDrawable((BitmapDrawable) ImageUtils.zoomDrawable(mContext.getResources().getDrawable(R.drawable.freepen_ex), DisplayMetricsUtil.dip2px(mContext, 10), DisplayMetricsUtil.dip2px(mContext, 13)));
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns false, so the long press is reported as not consumed.
		copySessionInfo(mSessionCopyInfo);
		return false;
	}

	// 复制会议信息
	@SuppressLint("NewApi")
	private void copySessionInfo(String copyInfo) {
		ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("text", copyInfo);
		cm.setPrimaryClip(mClipData);
		ToastUtils.showCommonToast(mContext.getResources().getString(R.string.video_session_info));
		ViberTools.viber(mContext, 30);
	}

	/**
	 * The stop image hides the active user's video and shows the restore image; the restore image
	 * reverses both. isMaxImageShow then controls how later video events are handled.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_as_data) {

		} else if (id == R.id.video_stop_img) {
			isMaxImageShow = true;
			mMinImg.setVisibility(View.GONE);
			mMaxImg.setVisibility(View.VISIBLE);
			mRtSdk.unDisplayVideo(mActiveId, null);
		} else if (id == R.id.video_restart_img) {
			isMaxImageShow = false;
			mMinImg.setVisibility(View.VISIBLE);
			mMaxImg.setVisibility(View.GONE);
			mRtSdk.displayVideo(mActiveId, null);
		}
	}

	@Override
	public boolean onDoubleClicked(IGSDocView docView) {
		// A double tap reported by the document view toggles orientation like a double tap on the
		// other views.
		doSwitchOrientation(mDocView);
		return true;
	}

	/**
	 * When the doc view reports direction 2 after a leftward drag in portrait, the pager is
	 * allowed to scroll again. The stored move event is replayed as an up event into the inner
	 * view so its gesture ends.
	 */
	@Override
	public boolean onEndHDirection(IGSDocView docView, int direction, int value) {
		Log(TAG, "onEndHDirection");
		if (direction == 2 && mDocScrollViewPager) {
			if (!isLandScape) {
				portLayoutCanScroll(true);
				mDocMotionEvent.setAction(MotionEvent.ACTION_UP);
				doDragDocViewActionUp(mDocMotionEvent);
			}
		}
		return false;
	}

	@Override
	public boolean onSingleClicked(IGSDocView docView) {
		Log(TAG, "onEndHDirection");
		return false;
	}

	/**
	 * Frames from mActiveId go to the video view and every other user's frames to the as view.
	 * Example: mActiveId 42; a frame from 42 is drawn in the video view, one from 7 in the as
	 * view, and after an LOD start that frame also opens the as view.
	 */
	@Override
	public void onVideoDataRender(long pUserId, int pxLen, int pyLen, int pVideoFmt, float pvScale, byte[] pVideo) {
		if (pUserId == mActiveId) {
			mVideoView.onReceiveFrame(pVideo, pxLen, pyLen);
		} else {
			if (isLodOpen) {
				isLodOpen = false;
				isOpenAsData = true;
				sendMessageHandler(new Message(), WHAT_VIDEO_FLAG, 100);
			}
			mAsDataView.onReceiveFrame(pVideo, pxLen, pyLen);
		}
	}

	/**
	 * The first packet opens the as view through eventBroadcastingBegin unless it is already open;
	 * later packets are only drawn.
	 */
	@Override
	public void onAsData(byte[] pData, int reserve, int nLen) {
		if (!isFirstLodAsData) {
			isFirstLodAsData = true;
			if (!isOpenAsData) {
				eventBroadcastingBegin(null);
			}
		}
		mAsDataView.onReceiveFrame(pData, reserve, nLen);
		Log.i("ReceiveFragment", "onAsData...");
	}

	/**
	 * Returns true so these views consume every touch and the container never sees them.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		doMotionEvent(v, event);
		return true;
	}

	/**
	 * Moves within 100 ms of the down are ignored, so a tap is not taken as a drag. getAction is
	 * compared unmasked, so multi-touch pointer actions match none of the branches.
	 */
	private void doMotionEvent(View v, MotionEvent event) {
		if (MotionEvent.ACTION_DOWN == event.getAction()) {
			mFirstMotionDown = System.currentTimeMillis();
			isMoving = false;
			doDoubleClickEvent(v);
			Log(TAG, "ACTION_DOWN..");
		} else if (MotionEvent.ACTION_MOVE == event.getAction()) {// 处理横屏状态下 对共享和视频的移动拖动
			if (System.currentTimeMillis() - mFirstMotionDown > 100) {
				doMoveMotionEvent(v, event, isMoving);
			} else {
				return;
			}
		} else if (MotionEvent.ACTION_UP == event.getAction()) {
			doLandWindowClickMotionEvent(v);
			isMoving = false;
			Log(TAG, "onTouch  ACTION_UP ...");
		}
	}

	/**
	 * 双击事件
	 */
	private void doDoubleClickEvent(View v) {
		mDoubleClickList.add(System.currentTimeMillis());
		if (mDoubleClickList.size() >= 2) {
			if (mDoubleClickList.get(mDoubleClickList.size() - 1) - mDoubleClickList.get(mDoubleClickList.size() - 2) < 300) {
				if (isCanDoubleClick) {
					isCanDoubleClick = false;
					mDoubleClickList.clear();
					mHandler.sendEmptyMessageDelayed(WHAT_DOUBLE_CLICK_FLAG, WHAT_DOUBLE_CLICK_DELAY);
					System.gc();
					doSwitchOrientation(v);
				}
			}
		}
	}

	/**
	 * 处理窗口移动后点击布局切换
	 */
	private void doLandWindowClickMotionEvent(View v) {
		if (isLandScape) {
			boolean isQuickClick = System.currentTimeMillis() - mFirstMotionDown < 100;
			if ((v.getId() == mVideoView.getId() && landIndexWidget != INDEX_VIDEO_WIDGET)
					|| (v.getId() == mDocView.getId() && landIndexWidget != INDEX_DOC_WIDGET)
					|| (v.getId() == mAsDataView.getId() && landIndexWidget != INDEX_AS_WIDGET)) {
				if (isQuickClick) {
					mDoubleClickList.clear();
					transformWidget();
				}
			}
		}
	}

	/**
	 * On the first move of a drag, the finger's offset from the window's top-left corner is
	 * stored, so the window does not jump under the finger. x is then clamped to [0,
	 * mLandMaxLeft] and y to [0, mLandMaxTop]. The result is saved so the next landscape
	 * layout keeps the dragged position.
	 */
	private void doMoveMotionEvent(View v, MotionEvent event, boolean isMoving) {
		if (isLandScape) {
			// Example: window at left 1476, top 42; finger down at raw 1500, 60 gives offset 24,
			// 18. Moving to 1000, 300 places it at 976, 282. With mLandMaxLeft 1920 - 402 = 1518,
			// x can be at most 1518.
			if ((landIndexWidget == INDEX_DOC_WIDGET || landIndexWidget == INDEX_AS_WIDGET) && v.getId() == mVideoView.getId()) {// 左右布局，移动右侧。上下布局，移动上侧
				int rawX = (int) event.getRawX();
				int rawY = (int) event.getRawY();
				if (!isMoving) {
					this.isMoving = true;
					int lastX = mVideoViewLayout.getLeft();
					int lastY = mVideoViewLayout.getTop();
					mTouchOffsetX = rawX - lastX;
					mTouchOffsetY = rawY - lastY;
				}
				int x = rawX - mTouchOffsetX;
				int y = rawY - mTouchOffsetY;
				if (x < 0) {
					x = 0;
				}
				if (y < 0) {
					y = 0;
				}
				if (x > mLandMaxLeft) {
					x = mLandMaxLeft;
				}
				if (y > mLandMaxTop) {
					y = mLandMaxTop;
				}
				layoutParams(mVideoViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, y, x);
				mLandWindowX = x;
				mLandWindowY = y;
				Log(TAG, "ACTION_MOVE mVideoView " + x + ":" + y);
			} else if (landIndexWidget == INDEX_VIDEO_WIDGET && v.getId() == mAsDataView.getId()) {
				int rawX = (int) event.getRawX();
				int rawY = (int) event.getRawY();
				if (!isMoving) {
					this.isMoving = true;
					int lastX = mAsViewLayout.getLeft();
					int lastY = mAsViewLayout.getTop();
					mTouchOffsetX = rawX - lastX;
					mTouchOffsetY = rawY - lastY;
				}
				int x = rawX - mTouchOffsetX;
				int y = rawY - mTouchOffsetY;
				if (x < 0) {
					x = 0;
				}
				if (y < 0) {
					y = 0;
				}
				if (x > mLandMaxLeft) {
					x = mLandMaxLeft;
				}
				if (y > mLandMaxTop) {
					y = mLandMaxTop;
				}
				layoutParams(mAsViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, y, x);
				mLandWindowX = x;
				mLandWindowY = y;
				Log(TAG, "ACTION_MOVE mVideoView " + x + ":" + y);
			} else if (landIndexWidget == INDEX_VIDEO_WIDGET && v.getId() == mDocView.getId()) {
				int rawX = (int) event.getRawX();
				int rawY = (int) event.getRawY();
				if (!isMoving) {
					this.isMoving = true;
					int lastX = mDocViewLayout.getLeft();
					int lastY = mDocViewLayout.getTop();
					mTouchOffsetX = rawX - lastX;
					mTouchOffsetY = rawY - lastY;
				}
				int x = rawX - mTouchOffsetX;
				int y = rawY - mTouchOffsetY;
				if (x < 0) {
					x = 0;
				}
				if (y < 0) {
					y = 0;
				}
				if (x > mLandMaxLeft) {
					x = mLandMaxLeft;
				}
				if (y > mLandMaxTop) {
					y = mLandMaxTop;
				}
				layoutParams(mDocViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, y, x);
				mLandWindowX = x;
				mLandWindowY = y;
				Log(TAG, "ACTION_MOVE mDocViewLayout " + x + ":" + y);
			}
		}

	}

	/**
	 * Decides from the current configuration, not isLandScape, then stores the requested
	 * orientation in isLandScape; the timestamp is only used for showScreenChangeLog.
	 */
	private void doSwitchOrientation(View v) {
		doSwitchChangeCurrentTimeMillis = System.currentTimeMillis();
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			isLandScape = true;
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isLandScape = false;
		}
		setScreenOrientationLayoutChanged(v);
	}

	/**
	 * 根据横竖屏手动切换时，设置当前的布局情况
	 */
	private void setScreenOrientationLayoutChanged(View v) {
		if (isLandScape) {// 横屏
			int id = v.getId();
			if (id == R.id.videoView || id == R.id.video_contain_img) {
				landIndexWidget = INDEX_VIDEO_WIDGET;
			} else if (id == R.id.docView) {
				landIndexWidget = INDEX_DOC_WIDGET;
			} else if (id == R.id.video_as_data) {
				landIndexWidget = INDEX_AS_WIDGET;
			}
			landLayoutControl();
		} else {// 竖屏
			portLayoutControl();
		}
	}

	/**
	 * 1 doc, 2 as, 3 video 处理文档和共享切换到视频
	 */
	private void changeWindowIndex() {
		if (isOpenVideo && isOpenDoc && !isOpenAsData && landIndexWidget == INDEX_AS_WIDGET) {// 文档打开-》共享中-》视频
			landIndexWidget = INDEX_DOC_WIDGET;
		} else if (isOpenVideo && isOpenDoc && isOpenAsData && landIndexWidget == INDEX_DOC_WIDGET) {// 文档打开-》视频-》共享中
			landIndexWidget = INDEX_AS_WIDGET;
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the EventBus registration and the room data listener set in onCreate and
		// initCallBack.
		EventBus.getDefault().unregister(this);
		RtSDKLive.getInstance().setRoomDataListener(null);
		Log(TAG, "onDestroy....");
		super.onDestroy();
	}

	@Override
	public void onVideoJoin(UserInfo userInfo) {
		// Displays video only for LOD users and the active user; other joins are ignored.
		if (userInfo != null && (userInfo.IsLodUser() || userInfo.getId() == mActiveId)) {
			mRtSdk.displayVideo(userInfo.getId(), null);
		}
	}

	@Override
	public void onVideoActived(UserInfo userInfo, boolean actived) {

	}

	/**
	 * While a finger or a second pointer is down on the document, the pager is told not to scroll;
	 * release allows it again.
	 */
	@Override
	public void onActionPointerDown() {
		portLayoutCanScroll(false);
	}

	@Override
	public void onActionPointerUp() {
		portLayoutCanScroll(true);
	}

	@Override
	public void onActionDown(MotionEvent event) {
		mDocRawX = event.getRawX();
		portLayoutCanScroll(false);
	}

	@Override
	public void onActionMove(MotionEvent event) {
		// Keeps the latest move event for onEndHDirection and records whether the finger is left
		// of its down point.
		mDocMotionEvent = event;
		if (event.getRawX() - mDocRawX < 0) {
			mDocScrollViewPager = true;
		} else {
			mDocScrollViewPager = false;
		}
	}

	@Override
	public void onActionUp(MotionEvent event) {
		portLayoutCanScroll(true);
		Log(TAG, "onActionUp");
	}

	/**
	 * Only in portrait; landscape touches send nothing, because there the pager is not involved.
	 */
	private void portLayoutCanScroll(boolean canScroll) {
		if (!isLandScape) {// 竖屏状态
			if (canScroll) {
				RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnDoublePointerViewTouch.TYPE_ACTION_UP, null, null);
			} else {
				RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnDoublePointerViewTouch.TYPE_ACTION_POINTER_DOWN, null, null);
			}
		}
	}

	/**
	 * 通过反射调用pduView的scale方法处理抬起事件
	 */
	private void doDragDocViewActionUp(MotionEvent event) {
		try {
			Field mDocViewField = mDocView.getClass().getDeclaredField("pduView");
			mDocViewField.setAccessible(true);
			GSPduView pduView = (GSPduView) mDocViewField.get(mDocView);
			Method dragMethod = pduView.getClass().getSuperclass().getDeclaredMethod("scale", MotionEvent.class);
			dragMethod.setAccessible(true);
			dragMethod.invoke(pduView, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * value is the user id whose video should be shown. The previous video is undisplayed when the
	 * id changes. Example: active 42, value 7, not hidden: undisplay 42, display 7, mActiveId
	 * becomes 7. While hidden, only the restore image is shown and mActiveId stays 42.
	 */
	@Override
	public void onRoomData(String key, long value) {
		Log(TAG, "onRoomData...key:" + key + "  value:" + value);
		if (mActiveId != -1 && mActiveId != value) {
			mRtSdk.unDisplayVideo(mActiveId, null);
		}
		if (isMaxImageShow) {
			showMaxImage();
		} else {
			mRtSdk.displayVideo(value, null);
			mActiveId = value;
		}
	}

	private void showScreenChangeLog(long currentTimeMillis) {
		Log(TAG, "showScreenChangeLog : " + (currentTimeMillis - doSwitchChangeCurrentTimeMillis));
	}

	/**
	 * Cancels a pending hide, so a hide scheduled by an earlier leave cannot remove the image
	 * shown now.
	 */
	private void showMaxImage() {
		mHandler.removeMessages(WHAT_MAX_IMAGE_GONE_FLAG);
		mHandler.sendEmptyMessage(WHAT_MAX_IMAGE_VISIBLE_FLAG);
	}

	/**
	 * Routes all of this fragment's logging through LogUtils.i.
	 */
	private void Log(String tag, String msg) {
		LogUtils.i(tag, msg);
	}

}
