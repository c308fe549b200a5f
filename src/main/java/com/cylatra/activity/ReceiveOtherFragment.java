/*
 * Shows a live session's shared document, screen-share frames and one remote user's video, and
 * rearranges these three views whenever one opens or closes or the orientation flips. SDK
 * callbacks and EventBus events set the flags isOpenVideo, isOpenDoc and isOpenAsData, then queue
 * handler message 1. That message rebuilds either the portrait stack or the landscape layout. In
 * landscape, landIndexWidget picks the full-screen main view, and another open view sits in a
 * small draggable window. Double-tapping toggles orientation, and tapping the small window sends
 * message 5 to swap it with the main view. onCreate must run before onCreateView, because event
 * handling and layout both go through the handler it creates.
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
import com.cylatra.base.RtSDKIAsCallBack;
import com.cylatra.base.RtSDKIAudioCallBack;
import com.cylatra.base.RtSDKIDocCallBack;
import com.cylatra.base.RtSDKIVideoCallBack;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusObject;
import com.cylatra.utils.DisplayMetricsUtil;

import de.greenrobot.event.EventBus;

/**
 * The fragment is its own listener for clicks, long clicks, touches, document-view gestures, share
 * frames and video frames, so all these paths share the same fields.
 */
public class ReceiveOtherFragment extends Fragment implements View.OnLongClickListener, View.OnClickListener,
		GSDocView.OnDocViewEventListener, RtSDKIAsCallBack.OnAsDataCallBack, View.OnTouchListener,
		RtSDKIVideoCallBack.OnVideoDataCallBack {
	private final static String TAG = "ReceiveFragment";
	private TextView mSessionInfo;
	private TextView mPswd;
	
	private FrameLayout mTopContainer;
	private FrameLayout mBottomContainer;
	private GSDocViewGx mDocView;
	private GSVideoView mVideoView;
	private FrameLayout mVideoViewLayout;
	private View mDocViewLayout;
	private GSVideoView mAsDataView;
	private View mAsViewLayout;
	private ImageView mMinImg,mMaxImg;

	private Context mContext;
	private String mSessionCopyInfo;
	private RtSdk mRtSdk;

	/**
	 * mFirClick and mClickCount detect a double tap in doMotionEvent, and
	 * doLandWindowClickMotionEvent reuses mFirClick to judge whether a press was short.
	 */
	private long mFirClick;
	private int mClickCount = 0;
	/**
	 * Set by doSwitchOrientation and cleared by showLandCloseAll; it picks the handler's layout
	 * path and whether layoutParams resets z-order.
	 */
	private boolean isLandScape = false;

	/**
	 * These three flags, plus landIndexWidget in landscape, are the whole input to both layout
	 * builders.
	 */
	private boolean isOpenDoc = false;
	private boolean isOpenAsData = false;
	private boolean isOpenVideo = false;
	// 当前激活的视频用户ID
	private long mActiveId = 0;

	/**
	 * These three start in dip and initData converts them to pixels in place, so that conversion
	 * must happen exactly once per instance.
	 */
	private int PORT_TOP_TITLE = 72;
	private int LAND_WINDOW_HEAD_WIDTH_MEASURE = 134;
	private int LAND_WINDOW_HEAD_HEIGHT_MEASURE = 96;
	private static final int PORT_MARGIN = 7;
	private static final int LAND_MARGIN = 5;
	/**
	 * The three indices name the landscape main view; landIndexWidget starts at 0, which matches
	 * none of them, so landLayoutControlInMain places no content until an index is assigned.
	 */
	private static final int INDEX_AS_WIDGET = 2;
	private static final int INDEX_DOC_WIDGET = 1;
	private static final int INDEX_VIDEO_WIDGET = 3;

	private int landIndexWidget = 0;

	/** 视频预设的尺寸 */
	private int mTargetVideoHeight;
	/** 共享预设的尺寸 */
	private int mTargetAsDataHeight;
	
	/**
	 * Counted up and down by the open and close events; only reaching zero clears isOpenDoc, while
	 * isOpenDoc is set true by event 1027.
	 */
	private int mDocPages = 0;
	/**
	 * Screen pixels captured once in initData; landLayoutControlInMain uses mHeight as the
	 * landscape width, so these hold the size read at creation.
	 */
	private int mWidth,mHeight;
	/**
	 * Last drag position of the small window, shared by whichever view is small; if either is 0,
	 * the default corner is used instead.
	 */
	private int mLandWindowX = 0;
	private int mLandWindowY = 0;
	/**
	 * True after the stop button hid the active video; event 1020 acts only while this is set.
	 */
	private boolean isMaxImageShow = false;
	
	/** 最大化界面粘住最大边的边界大小 */
	private final static int MAX_IMAGE_PORT_MARGIN_BOTTOM = 100;
	private final static int MAX_IMAGE_LAND_MARGIN_BOTTOM = 23;
	private final static int MAX_IAMGE_LAND_MARGIN_LEFT = 23;
	private final static int MAX_IMAGE_PORT_MARGIN_LEFT = 29;
	/**
	 * Container holding the landscape main view, assigned in landLayoutControlInMain; addWidget,
	 * removeWidget and hasContainView dereference it, so a landscape layout must have run first.
	 */
	private FrameLayout mContainer;

	private Handler handler;

	/**
	 * Registers onEventMainThread with EventBus and builds the handler before any view exists;
	 * onDestroy unregisters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		initHandler();
	}

	/**
	 * The Handler is created without a Looper argument, so it binds to the thread running
	 * onCreate, the main thread, and all layout work runs there.
	 */
	private void initHandler() {
		handler = new Handler() {
			public synchronized void handleMessage(android.os.Message msg) {
				// Message 1 rebuilds the layout for the current orientation; the portrait path
				// also queues message 2 after 300 ms.
				if (msg.what == 1) {
					if (!isLandScape) {
						portLayoutControl();
						sendMessageHandler(new Message(), 2, 300);
					} else {
						// Closing everything can switch back to portrait and clear isLandScape, so
						// the flag is checked again before the window index is corrected and the
						// landscape layout is built.
						showLandCloseAll();
						if(isLandScape){
							changeWindowIndex();
							landLayoutControl();
						}else{
							portLayoutControl();
						}
					}
				}

				// Message 5 comes from a tap on the landscape small window and swaps it with the
				// main view.
				if (msg.what == 5) {
					transformWidget();
				}

			};
		};
	}

	/**
	 * mContext must be set before initView, which inflates with it, and initData must run after
	 * initView because it writes into the text views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.video_receive_contains_video_fragment, null);
		mContext = getActivity();
		initView(v);
		initAnnotationResource();
		initData();
		return v;
	}

	/**
	 * The document and share layouts are inflated detached and later moved between the top and
	 * bottom containers; the video layout stays inside the fragment layout. All containers start
	 * GONE until an event opens something.
	 */
	private void initView(View v) {
		mSessionInfo = (TextView) v.findViewById(R.id.video_session_info);
		mPswd = (TextView) v.findViewById(R.id.video_info_password);
		mSessionInfo.setOnLongClickListener(this);
		mPswd.setOnLongClickListener(this);

		mTopContainer = (FrameLayout) v.findViewById(R.id.top_container);
		mBottomContainer = (FrameLayout) v.findViewById(R.id.bottom_container);
		mDocViewLayout = View.inflate(mContext, R.layout.video_doc_view, null);
		mAsViewLayout = View.inflate(mContext, R.layout.video_as_data_view, null);
		mDocView = (GSDocViewGx) mDocViewLayout.findViewById(R.id.docView);
		mAsDataView = (GSVideoView) mAsViewLayout.findViewById(R.id.video_as_data);
		mVideoView = (GSVideoView) v.findViewById(R.id.videoView);
		mVideoViewLayout = (FrameLayout) v.findViewById(R.id.video_contain_img);

		mTopContainer.setVisibility(View.GONE);
		mBottomContainer.setVisibility(View.GONE);
		mVideoViewLayout.setVisibility(View.GONE);
		mMinImg = (ImageView) v.findViewById(R.id.video_stop_img);
		mMaxImg = (ImageView) v.findViewById(R.id.video_restart_img);
		mMinImg.setOnClickListener(this);
		mMaxImg.setOnClickListener(this);
		
		mDocView.setOnTouchListener(this);
		mAsDataView.setOnTouchListener(this);
		mVideoView.setOnTouchListener(this);
		mDocView.setOnDocViewClickedListener(this);
		mDocView.showAdaptView();
		initCallBack();
	}

	/**
	 * Attaches audio, document and share callbacks to the shared RtSdk instance; the share
	 * callback receives this fragment, which is how onAsData gets frames.
	 */
	private void initCallBack() {
		mRtSdk = RtSDKLive.getInstance().getRtSDK();
		RtSDKIAudioCallBack iAudioCallBack = new RtSDKIAudioCallBack(getActivity());
		mRtSdk.setAudioCallback(iAudioCallBack);
		mRtSdk.setGSDocViewGx(mDocView);
		RtSDKIDocCallBack iDocCallBack = new RtSDKIDocCallBack();
		mRtSdk.setDocCallback(iDocCallBack);
		RtSDKIAsCallBack aSCallBack = new RtSDKIAsCallBack(this);
		mRtSdk.setAsCallBack(aSCallBack);
	}

	/**
	 * Each case updates the flags and then schedules message 1 after 100 ms. Because
	 * sendMessageHandler first drops any pending message 1, a burst of events produces a single
	 * rebuild.
	 */
	public void onEventMainThread(EventBusObject obj) {
		Message sendmsg = new Message();
		switch (obj.getType()) {
		case 1023:
			Log.e("eventlog", "TYPE_DOC_OPEN");
			// Opening only counts pages; no layout change is queued here.
			mDocPages ++;
			break;
		case 1024:
			Log.e("eventlog", "TYPE_DOC_CLOSE");
			mDocPages --;
			// Example: two opens and then one close leave 1, so nothing changes; the second close
			// reaches 0, clears isOpenDoc and relayouts.
			if(mDocPages == 0){
				isOpenDoc = false;
				sendMessageHandler(sendmsg, 1, 100);
			}
			break;
		case 1019:
			// 视频显示回调
			Log.e("eventlog", "TYPE_VIDEO_NOT_MYSLEF_ID_DISPLAY");
			// Ignored when video is already open or while the restore button is visible after the
			// user hid the video.
			if(!isOpenVideo&&mMaxImg.getVisibility()==View.GONE){
				isOpenVideo = true;
				sendMessageHandler(sendmsg, 1, 100);
			}
			break;
		case 1020:
			// 视频取消回调
			Log.e("eventlog", "TYPE_VIDEO_NOT_MYSLEF_ID_UNDISPLAY");
			// Closes the video layout only while the user has it stopped; otherwise the flag stays
			// set.
			if(isMaxImageShow){
				isOpenVideo = false;
				sendMessageHandler(sendmsg, 1, 100);
			}
			break;
		case 1017:
			mRtSdk.audioOpenSpeaker(null);
			break;
			
		case 1021:
			// 共享开始回调
			Log.e("eventlog", "TYPE_BROADCASTING_BEGIN_CALL_BACK");
			isOpenAsData = true;
			sendMessageHandler(sendmsg, 1, 100);
			break;
		case 1022:
			// 共享结束回调
			Log.e("eventlog", "TYPE_BROADCASTING_END_CALL_BACK");
			isOpenAsData = false;
			sendMessageHandler(sendmsg, 1, 100);
			break;
		case 1027:
			 isOpenDoc = true;
			 sendMessageHandler(sendmsg, 1, 100);
			break;
		case 1029:
			// 关闭视频
			Long id = (Long) obj.getObj();
			mRtSdk.unDisplayVideo(id, null);
			// Only closing the active user's video hides the layout and the restore button; other
			// ids are just undisplayed.
			if(mActiveId == id){
				isOpenVideo = false;
				mMaxImg.setVisibility(View.GONE);
				sendMessageHandler(sendmsg, 1, 100);
			}
			break;
		default:
			break;
		}
	}


	
	/**
	 * Debounces by message type. Example: what 1 sent at t=0 and again at t=50 with a 100 ms delay
	 * leaves one message, which fires at t=150.
	 */
	private void sendMessageHandler(Message msg, int whatId, int delayTime) {
		msg.what = whatId;
		handler.removeMessages(msg.what);
		handler.sendMessageDelayed(msg, delayTime);
	}

	/**
	 * Posting defers the rebuild until the current handler message has returned.
	 */
	private void portLayoutControl() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				portLayoutControlInMain();
			}
		});
	}

	/**
	 * Chooses one of six flag combinations; each branch calls controlViewVisisble first, which
	 * empties both containers, so the addView that follows never finds the view already attached.
	 */
	private void portLayoutControlInMain() {
		setMaxImageLandPosition(MAX_IMAGE_PORT_MARGIN_LEFT,MAX_IMAGE_PORT_MARGIN_BOTTOM);
		Log.i(TAG, "portLayoutControl isOpenVideo:" + isOpenVideo + "   isOpenAsData:" + isOpenAsData + "  isOpenDoc:" + isOpenDoc);
		if (isOpenVideo && !isOpenDoc && !isOpenAsData) {
			controlViewVisisble(false, false, true);
			setPortSingleLayoutParams(mVideoViewLayout);
			setMinImagePosition(PORT_MARGIN);
		} else if (!isOpenVideo && isOpenDoc && !isOpenAsData) {
			controlViewVisisble(true, false, false);
			mTopContainer.addView(mDocViewLayout);
			setPortSingleLayoutParams(mDocViewLayout);
			setMinImagePosition(PORT_MARGIN);
		} else if (!isOpenVideo && isOpenAsData) {
			controlViewVisisble(true, false, false);
			mTopContainer.addView(mAsViewLayout);
			setPortSingleLayoutParams(mAsViewLayout);
			setMinImagePosition(PORT_MARGIN);
		} else if (isOpenVideo && isOpenDoc && !isOpenAsData) {
			controlViewVisisble(true, false, true);
			mTopContainer.addView(mDocViewLayout);
			// 文档高度=总高-标题高度-视频高度
			int documentHeight = mHeight - PORT_TOP_TITLE - mTargetVideoHeight;
			// Example: width 1080, height 1920 and density 3 give a 216 px title and 810 px video,
			// so the document is 894 px high and the video's top margin is 894.
			layoutParams(mDocViewLayout, documentHeight, mWidth, 0, 0);
			layoutParams(mVideoViewLayout, mTargetVideoHeight, mWidth, documentHeight, 0);
			setMinImagePosition(PORT_MARGIN);
		} else if ((isOpenVideo && !isOpenDoc && isOpenAsData) || (isOpenVideo && isOpenDoc && isOpenAsData)) {
			controlViewVisisble(true, false, true);
			mTopContainer.addView(mAsViewLayout);
			int titleHeight = mHeight - PORT_TOP_TITLE;
			// Centres share plus video in the space below the title, clamped to 0 when they
			// overflow. With the sizes initData derives from the same screen (share 894, video
			// 810, space 1704), the margin is 0.
			int heightMargin = (titleHeight - mTargetAsDataHeight - mTargetVideoHeight) >> 1;
			heightMargin = heightMargin < 0 ? 0 : heightMargin;
			layoutParams(mAsViewLayout, mTargetAsDataHeight, mWidth, heightMargin, 0);
			layoutParams(mVideoViewLayout, mTargetVideoHeight, mWidth, (heightMargin + mTargetAsDataHeight), 0);
			setMinImagePosition(PORT_MARGIN);
		} else if (!isOpenVideo && !isOpenDoc && !isOpenAsData) {
			// With nothing open, all three areas are hidden and only the max-button position set
			// above changes.
			controlViewVisisble(false, false, false);
		}
		// Refits the document to whatever size this pass gave its layout.
		mDocView.showAdaptView();
	}

	/**
	 * The first argument controls the top container, the second the bottom container and the third
	 * the video layout; both containers are emptied afterwards, so callers must re-add their
	 * views.
	 */
	private void controlViewVisisble(boolean aSLayout, boolean doc, boolean video) {
		mTopContainer.setVisibility(aSLayout ? View.VISIBLE : View.GONE);
		mBottomContainer.setVisibility(doc ? View.VISIBLE : View.GONE);
		mVideoViewLayout.setVisibility(video ? View.VISIBLE : View.GONE);
		mTopContainer.removeAllViews();
		mBottomContainer.removeAllViews();
	}


	private void landLayoutControl() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				landLayoutControlInMain();
			}
		});
	}

	/**
	 * Zoom is re-enabled first because only the document-as-small-window branch disables it. The
	 * small window defaults to the top right: at density 3, left = 1920 - 42 - 402 = 1476.
	 */
	private void landLayoutControlInMain() {
		mDocView.forbidZoomGestrue(false);
		if(isLandScape){
			setMaxImageLandPosition(MAX_IAMGE_LAND_MARGIN_LEFT,MAX_IMAGE_LAND_MARGIN_BOTTOM);
		}
		int landMargin = DisplayMetricsUtil.dip2px(mContext, 14);
		int landMarginTop = landMargin;
		int landMarginLeft = mHeight - landMargin - LAND_WINDOW_HEAD_WIDTH_MEASURE;
		if (landIndexWidget == INDEX_AS_WIDGET) {
			Log.i(TAG, "landLayoutControl INDEX_AS_WIDGET");
			controlViewVisisble(true, false, false);
			mTopContainer.addView(mAsViewLayout);
			mContainer = mTopContainer;
			// -1 is MATCH_PARENT, so the main view fills the container.
			layoutParams(mAsViewLayout, -1, -1, 0, 0);
			if (isOpenVideo) {
				mVideoViewLayout.setVisibility(View.VISIBLE);
				// A dragged position is reused only when both coordinates are non-zero.
				if (mLandWindowX != 0 && mLandWindowY != 0) {
					landMarginTop = mLandWindowY;
					landMarginLeft = mLandWindowX;
				}
				layoutParams(mVideoViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, landMarginTop, landMarginLeft);
				setMinImagePosition(LAND_MARGIN);
				// 解决窗口切换的层级问题，最新顶置。
				mVideoView.setZOrderMediaOverlay(true);
			} else {
				mVideoViewLayout.setVisibility(View.GONE);
				mVideoViewLayout.invalidate();
			}
		} else if (landIndexWidget == INDEX_DOC_WIDGET) {
			Log.i(TAG, "landLayoutControl INDEX_DOC_WIDGET");
			controlViewVisisble(true, false, false);
			mTopContainer.addView(mDocViewLayout);
			mContainer = mTopContainer;
			layoutParams(mDocViewLayout, -1, -1, 0, 0);
			if (isOpenVideo) {
				mVideoViewLayout.setVisibility(View.VISIBLE);
				if (mLandWindowX != 0 && mLandWindowY != 0) {
					landMarginTop = mLandWindowY;
					landMarginLeft = mLandWindowX;
				}
				layoutParams(mVideoViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, landMarginTop, landMarginLeft);
				setMinImagePosition(LAND_MARGIN);

				// 解决窗口切换的层级问题，最新顶置。
				mVideoView.setZOrderMediaOverlay(true);
			} else {
				mVideoViewLayout.setVisibility(View.GONE);
				mVideoViewLayout.invalidate();
			}
		} else if (landIndexWidget == INDEX_VIDEO_WIDGET) {
			Log.i(TAG, "landLayoutControl INDEX_VIDEO_WIDGET");
			// Video is the main view here and stays in its own layout; the other open view moves
			// into the bottom container as the small window.
			mVideoViewLayout.setVisibility(View.VISIBLE);
			layoutParams(mVideoViewLayout, -1, -1, 0, 0);
			setMinImagePosition(PORT_MARGIN);
			if (isOpenAsData) {
				Log.i(TAG, "landLayoutControl INDEX_VIDEO_WIDGET isOpenAsData:" + isOpenAsData);
				controlViewVisisble(false, true, true);
				mBottomContainer.addView(mAsViewLayout);
				mContainer = mBottomContainer;
				if (mLandWindowX != 0 && mLandWindowY != 0) {
					landMarginTop = mLandWindowY;
					landMarginLeft = mLandWindowX;
				}
				layoutParams(mAsViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, landMarginTop, landMarginLeft);

				// 解决窗口切换的层级问题，最新顶置。
				mAsDataView.setZOrderOnTop(true);
			} else if (isOpenDoc && !isOpenAsData) {
				Log.i(TAG, "landLayoutControl INDEX_VIDEO_WIDGET isOpenDoc:" + isOpenDoc);
				controlViewVisisble(false, true, true);
				mBottomContainer.addView(mDocViewLayout);
				mContainer = mBottomContainer;
				if (mLandWindowX != 0 && mLandWindowY != 0) {
					landMarginTop = mLandWindowY;
					landMarginLeft = mLandWindowX;
				}
				layoutParams(mDocViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, landMarginTop, landMarginLeft);
				// Zoom stays off only while the document is the small window.
				mDocView.forbidZoomGestrue(true);

				// 解决窗口切换的层级问题，最新顶置。
				mDocView.setZOrderOnTop(true);
			} else {
				mBottomContainer.removeAllViews();
			}
		}
	}

	/**
	 * addWidget and removeWidget are idempotent because they check membership first.
	 */
	private void addWidget(View addedView) {
		if (!hasContainView(addedView)) {
			mContainer.addView(addedView);
		}
	}

	private void removeWidget(View removedView) {
		if (hasContainView(removedView)) {
			mContainer.removeView(removedView);
		}
	}

	/**
	 * Matches by view id rather than identity, so any child with the same id counts as present.
	 */
	private boolean hasContainView(View view) {
		int childCount = mContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = mContainer.getChildAt(i);
			if (view.getId() == childView.getId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Brings mContainer's children in line with the flags: share replaces the document when open,
	 * video is added when open, and showLandSingleWidget then picks a main view.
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
	 * Assigns a main index only when a single kind is showing, where share counts as alone even
	 * with the document open; with video plus another view, the index is left unchanged.
	 */
	private void showLandSingleWidget() {
		if (isOpenVideo && !isOpenAsData && !isOpenDoc) {
			landIndexWidget = INDEX_VIDEO_WIDGET;
			layoutParams(mVideoViewLayout, -1, -1, 0, 0);
		} else if ((!isOpenVideo && isOpenAsData && !isOpenDoc) || (!isOpenVideo && isOpenAsData && isOpenDoc)) {
			landIndexWidget = INDEX_AS_WIDGET;
			mAsDataView.setZOrderOnTop(false);
			layoutParams(mAsViewLayout, -1, -1, 0, 0);
		} else if ((!isOpenVideo && !isOpenAsData && isOpenDoc)) {
			landIndexWidget = INDEX_DOC_WIDGET;
			mDocView.setZOrderOnTop(false);
			layoutParams(mDocViewLayout, -1, -1, 0, 0);
		}
	}

	/**
	 * Acts only when all three are closed and the configuration is landscape: it requests portrait
	 * and clears isLandScape, so the handler falls through to the portrait build.
	 */
	private void showLandCloseAll() {
		if (!isOpenVideo && !isOpenAsData && !isOpenDoc) {
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isLandScape = false;
				setMaxImageLandPosition(MAX_IMAGE_PORT_MARGIN_LEFT,MAX_IMAGE_PORT_MARGIN_BOTTOM);
				
			}
		}
	}

	/**
	 * Swaps the main view with the small one: share or document becomes video if video is open,
	 * and video becomes share, or the document when no share is open. All raised z-orders are
	 * dropped so landLayoutControl raises only the new small window.
	 */
	private void transformWidget() {
		if (landIndexWidget == INDEX_AS_WIDGET && isOpenVideo) {
			landIndexWidget = INDEX_VIDEO_WIDGET;
		} else if (landIndexWidget == INDEX_DOC_WIDGET && isOpenVideo) {
			landIndexWidget = INDEX_VIDEO_WIDGET;
		} else if (landIndexWidget == INDEX_VIDEO_WIDGET && isOpenAsData) {
			landIndexWidget = INDEX_AS_WIDGET;
		} else if (landIndexWidget == INDEX_VIDEO_WIDGET && isOpenDoc && !isOpenAsData) {
			landIndexWidget = INDEX_DOC_WIDGET;
		}

		mVideoView.setZOrderMediaOverlay(false);
		mAsDataView.setZOrderOnTop(false);
		mDocView.setZOrderOnTop(false);
		landLayoutControl();
	}

	/**
	 * The view's existing params must be FrameLayout.LayoutParams or the cast throws; argument
	 * order is height, width, top, left. In portrait, this also clears the overlay flags that
	 * landscape raises.
	 */
	private void layoutParams(View view, int height, int width, int topMargin, int leftMargin) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		lp.height = height;
		lp.width = width;
		lp.topMargin = topMargin;
		lp.leftMargin = leftMargin;
		view.setLayoutParams(lp);
		view.invalidate();
		if (!isLandScape) {
			mVideoView.setZOrderMediaOverlay(false);
			mAsDataView.setZOrderOnTop(false);
			mDocView.setZOrderOnTop(false);
		}
	}

	/**
	 * A 4:3 box below a 112 dip offset: width 1080 gives (1080 >> 2) * 3 = 810 px high.
	 */
	private void setPortSingleLayoutParams(View view) {
		int height = (mWidth >> 2) * 3;
		int topMargin = DisplayMetricsUtil.dip2px(mContext, 112);
		layoutParams(view, height, mWidth, topMargin, 0);
		view.invalidate();
	}

	/**
	 * A 24 dip square whose top and left margins are both the given dip value.
	 */
	private void setMinImagePosition(int dip) {
		int widthHeight = DisplayMetricsUtil.dip2px(mContext, 24);
		int margin = DisplayMetricsUtil.dip2px(mContext, dip);
		layoutParams(mMinImg, widthHeight, widthHeight, margin, margin);
		mMinImg.setVisibility(View.VISIBLE);
	}
	/**
	 * Called with both the portrait and the landscape margin sets; it positions the button by its
	 * left and bottom margins.
	 */
	private void setMaxImageLandPosition(int marginLeft,int marginBottom){
		int widthHeight = DisplayMetricsUtil.dip2px(mContext, 24);
		int margin = DisplayMetricsUtil.dip2px(mContext, marginLeft);
		int bottomMargin = DisplayMetricsUtil.dip2px(mContext, marginBottom);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mMaxImg.getLayoutParams();
		lp.height = widthHeight;
		lp.width = widthHeight;
		lp.bottomMargin = bottomMargin;
		lp.leftMargin = margin;
		mMaxImg.setLayoutParams(lp);
		mMaxImg.invalidate();
	}
	

	/**
	 * Display size is read in pixels at the current orientation. Video gets 4:3 of the width and
	 * share starts at 16:9, then grows to fill any space left. Example: 1080x1920 at density 3
	 * gives share 603, leftover 291 > 0, so share becomes 1920 - 216 - 810 = 894. The host
	 * activity must be VideoFragmentActivity or the casts throw.
	 */
	private void initData() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
		mHeight = wm.getDefaultDisplay().getHeight();
		PORT_TOP_TITLE = DisplayMetricsUtil.dip2px(mContext, PORT_TOP_TITLE);
		LAND_WINDOW_HEAD_WIDTH_MEASURE = DisplayMetricsUtil.dip2px(mContext, LAND_WINDOW_HEAD_WIDTH_MEASURE);
		LAND_WINDOW_HEAD_HEIGHT_MEASURE = DisplayMetricsUtil.dip2px(mContext, LAND_WINDOW_HEAD_HEIGHT_MEASURE);
		mTargetVideoHeight = (mWidth >> 2) * 3;
		mTargetAsDataHeight = (mWidth >> 4) * 9;
		int heightMargin = mHeight - PORT_TOP_TITLE - mTargetAsDataHeight - mTargetVideoHeight;
		if(heightMargin > 0){
			mTargetAsDataHeight = mHeight - PORT_TOP_TITLE - mTargetVideoHeight;
		}
		String titleInfo = ((VideoFragmentActivity)getActivity()).getmTitleInfo();
		String password = ((VideoFragmentActivity)getActivity()).getmPassword();
		String url = ((VideoFragmentActivity)getActivity()).getmUrl();
		Log.i(TAG,"titleInfo:"+titleInfo+"  url:"+url);
		mSessionCopyInfo = mContext.getResources().getString(R.string.session_title_info) + titleInfo + "\n"
				+ mContext.getResources().getString(R.string.session_password_info) + password + "\n"
				+ mContext.getResources().getString(R.string.session_address_info) + url;
		mSessionInfo.setText(titleInfo);
		mPswd.setText(password);
	}

	/**
	 * These setters are static, so the drawables apply to every pointer and free-pen annotation,
	 * not just this view.
	 */
	private void initAnnotationResource() {
		AnnoPointerEx.setPointerCircleDrawable((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.anno_pointer));
		AnnoPointerEx.setPointerCrossDrawable((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.anno_pointer_cross));
		AnnoFreepenEx.setFreepenExDrawable((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.freepen_ex));
	}

	/**
	 * Both text views copy the full three-line session text; returning false leaves the long click
	 * unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		copySessionInfo(mSessionCopyInfo);
		return false;
	}

	@SuppressLint("NewApi")
	private void copySessionInfo(String session) {
		ClipboardManager mClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("text", session);
		mClipboard.setPrimaryClip(mClipData);
		Toast.makeText(mContext, mContext.getResources().getString(R.string.video_session_info), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stop and restart only hide or show the active user's video and swap the two buttons;
	 * isMaxImageShow records the state that events 1019 and 1020 check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_stop_img:
			isMaxImageShow = true;
			mMinImg.setVisibility(View.GONE);
			mMaxImg.setVisibility(View.VISIBLE);
			mRtSdk.unDisplayVideo(mActiveId, null);
			break;
		case R.id.video_restart_img:
			isMaxImageShow = false;
			mMinImg.setVisibility(View.VISIBLE);
			mMaxImg.setVisibility(View.GONE);
			mRtSdk.displayVideo(mActiveId, null);
			break;

		default:
			break;
		}
	}

	/**
	 * Passing mDocView as the source makes the document the main view when switching to landscape.
	 */
	@Override
	public boolean onDoubleClicked(GSDocView arg0) {
		doSwitchOrientation(mDocView);
		Toast.makeText(mContext, "双击事件", Toast.LENGTH_LONG).show();
		return false;
	}

	@Override
	public boolean onEndHDirection(GSDocView arg0, int arg1) {
		return false;
	}

	@Override
	public boolean onSingleClicked(GSDocView arg0) {
		return false;
	}

	@Override
	public void onVideoJoin(UserInfo arg0) {
		
	}

	/**
	 * Frames from the local user are skipped, so only remote video reaches mVideoView.
	 */
	@Override
	public void onVideoDataRender(long userId, int width, int height, int frameFormat, float displayRatio, byte[] data) {
		if(userId != mRtSdk.getSelfUserInfo().getId()){
			mVideoView.onReceiveFrame(data,width,height);
		}
	}

	/**
	 * At most one user is displayed at a time: activating a user first hides the previous one. The
	 * new id is recorded in every case but displayed only for a host or presenter. Deactivation
	 * resets mActiveId to 0 whichever user it held.
	 */
	@Override
	public void onVideoActived(UserInfo user, boolean bActived) {
		Log.i(TAG, "onVideoActived");
		if (user == null) {
			return;
		}
		long id = user.getId();
		if (bActived) {// 当激活情况下时，需关闭其被激活前显示的
			if (mActiveId != 0) {
				mRtSdk.unDisplayVideo(mActiveId, null);
			}
			mActiveId = id;
			if (null != user && (user.IsHost() || user.IsPresentor())) {
				/** 主持人或者主讲人进入时，显示音视频 */
				mRtSdk.displayVideo(id, null);
			} 
		} else {
			mActiveId = 0;
			mRtSdk.unDisplayVideo(id, null);
		}
	}

	/**
	 * Share frames go straight to the share view with no flag check.
	 */
	@Override
	public void onAsData(byte[] data, int width, int height) {
		mAsDataView.onReceiveFrame(data, width, height);
	}

	/**
	 * Returning true consumes every touch on the three content views.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		doMotionEvent(v, event);
		return true;
	}

	/**
	 * Two DOWNs less than 300 ms apart toggle orientation. Example: DOWN at 1000 and 1200 gives
	 * 200 < 300, so it switches; DOWN at 1000 and 1500 does not, and the count resets.
	 */
	private void doMotionEvent(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mClickCount++;
			if (mClickCount == 1) {
				mFirClick = System.currentTimeMillis();
			} else if (mClickCount == 2) {
				long secClick = System.currentTimeMillis();
				if (secClick - mFirClick < 300) {
					// 双击事件
					doSwitchOrientation(v);
					Toast.makeText(mContext, "双击事件", Toast.LENGTH_LONG).show();
				}
				mClickCount = 0;
				// A slow second press is the DOWN of a single tap, which the UP may count as a click.
				mFirClick = secClick - mFirClick < 300 ? 0 : secClick;
			}
			Log.i(TAG, "ACTION_DOWN..");
		} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
			doMoveMotionEvent(v, event);
		} else if (MotionEvent.ACTION_UP == event.getAction()) {
			doLandWindowClickMotionEvent(v);
			Log.i(TAG, "onTouch  ACTION_UP ...");
		}
	}

	/**
	 * Landscape only: an UP within 150 ms of mFirClick is a tap, and a tap on a view that is not
	 * the current main view requests a swap.
	 */
	private void doLandWindowClickMotionEvent(View v) {
		if (isLandScape) {
			boolean isClick = false;
			if (System.currentTimeMillis() - mFirClick < 150) {
				isClick = true;
			}
			if ((v.getId() == mVideoView.getId() && landIndexWidget != INDEX_VIDEO_WIDGET)
					|| (v.getId() == mDocView.getId() && landIndexWidget != INDEX_DOC_WIDGET) 
					|| (v.getId() == mAsDataView.getId() && landIndexWidget != INDEX_AS_WIDGET)) {
				
				if (isClick) {// 执行窗口切换
					handler.sendEmptyMessage(5);
				}
			}
		}
	}

	/**
	 * Keeps the finger at the window's centre: raw (1000, 500) with a 402x288 window gives left
	 * 799 and top 356. The last position is stored so later layouts reuse it.
	 */
	private void doMoveMotionEvent(View v, MotionEvent event) {
		if (isLandScape) {
			if ((landIndexWidget == INDEX_DOC_WIDGET || landIndexWidget == INDEX_AS_WIDGET) && v.getId() == mVideoView.getId()) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				x -= LAND_WINDOW_HEAD_WIDTH_MEASURE >> 1;
				y -= LAND_WINDOW_HEAD_HEIGHT_MEASURE >> 1;

				layoutParams(mVideoViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, y, x);
				mLandWindowX = x;
				mLandWindowY = y;
				Log.i(TAG, "ACTION_MOVE mVideoView " + x + ":" + y);
			} else if (landIndexWidget == INDEX_VIDEO_WIDGET && v.getId() == mAsDataView.getId()) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				x -= LAND_WINDOW_HEAD_WIDTH_MEASURE >> 1;
				y -= LAND_WINDOW_HEAD_HEIGHT_MEASURE >> 1;
				layoutParams(mAsViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, y, x);
				mLandWindowX = x;
				mLandWindowY = y;
				Log.i(TAG, "ACTION_MOVE mVideoView " + x + ":" + y);
			} else if (landIndexWidget == INDEX_VIDEO_WIDGET && v.getId() == mDocView.getId()) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				x -= LAND_WINDOW_HEAD_WIDTH_MEASURE >> 1;
				y -= LAND_WINDOW_HEAD_HEIGHT_MEASURE >> 1;

				layoutParams(mDocViewLayout, LAND_WINDOW_HEAD_HEIGHT_MEASURE, LAND_WINDOW_HEAD_WIDTH_MEASURE, y, x);
				mLandWindowX = x;
				mLandWindowY = y;
				Log.i(TAG, "ACTION_MOVE mDocViewLayout " + x + ":" + y);
			}
		}
	}

	/**
	 * Decides from the current configuration rather than isLandScape, and sets the flag at once,
	 * before the new configuration arrives.
	 */
	private void doSwitchOrientation(View v) {
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			isLandScape = true;
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isLandScape = false;
			mDocView.forbidZoomGestrue(false);
		}
		setScreenOrientationLayoutChanged(v);
	}

	/**
	 * The tapped view's id picks the landscape main view; an id not listed keeps the previous
	 * index.
	 */
	private void setScreenOrientationLayoutChanged(View v) {
		if (isLandScape) {
			switch (v.getId()) {
			case R.id.video_as_data:
				landIndexWidget = INDEX_AS_WIDGET;
				break;
			case R.id.docView:
				landIndexWidget = INDEX_DOC_WIDGET;
				break;
			case R.id.video_contain_img:
			case R.id.videoView:
				landIndexWidget = INDEX_VIDEO_WIDGET;
				break;
			}
			landLayoutControl();
		} else {
			portLayoutControl();
		}
	}
	
	/**
	 * Example: with the share main, share ends, video closed and document open, the third branch
	 * picks the document; a 0 index matches no branch.
	 */
	private void changeWindowIndex(){
		// 横屏时按当前打开的窗口修正主窗口索引
		if(isOpenVideo && isOpenDoc && !isOpenAsData && landIndexWidget == INDEX_AS_WIDGET){
			landIndexWidget = INDEX_DOC_WIDGET;
		}else if(isOpenVideo && isOpenDoc && isOpenAsData && landIndexWidget == INDEX_DOC_WIDGET){
			landIndexWidget = INDEX_AS_WIDGET;
		}else if((landIndexWidget == INDEX_AS_WIDGET && !isOpenAsData) || (landIndexWidget == INDEX_DOC_WIDGET && !isOpenDoc)){
			landIndexWidget = isOpenVideo ? INDEX_VIDEO_WIDGET : (isOpenAsData ? INDEX_AS_WIDGET : INDEX_DOC_WIDGET);
		}else if(landIndexWidget == INDEX_VIDEO_WIDGET && !isOpenVideo){
			landIndexWidget = isOpenAsData ? INDEX_AS_WIDGET : INDEX_DOC_WIDGET;
		}
	}

	/**
	 * Unregistering before super stops EventBus from delivering events to a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	
}
