/*
 * Shows the meeting's participant list with a hand-raise control for attendees or a mute-all
 * control for the host, and lets the host or presenter change other users' video, audio and
 * presenter role. Room events arrive through EventBus. Each one copies the user list from ChatImpl
 * into mData and schedules one debounced redraw on mHandler, which then reorders and filters mData
 * in sortData and hands it to the adapter. Host actions record a pending change in
 * ContactVideoAudioEvent and post a check 8.5 s later that shows a failure toast if the change was
 * not confirmed. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.cylatra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.cylatra.adapter.ContactListAdapter;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.holder.ContactVideoAudioEvent;
import com.cylatra.holder.InitializationEvent;
import com.cylatra.holder.VideoCameraManager;
import com.cylatra.holder.chat.impl.ChatImpl;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.StringUtil;
import com.cylatra.utils.ToastUtils;
import com.cylatra.view.CustomDialogSameIphone;
import com.jaldavex.R;

import de.greenrobot.event.EventBus;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactListFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	protected static final String TAG = "ContactListFragment";
    /**
     * Message code for the debounced redraw; sendRefreshMsg drops any pending copy first, so a
     * burst of room events leads to a single sortData pass.
     */
    private final static int TYPE_REFRESH_WHAT = 0x11001;
    /**
     * Handled by reloading the users; no call in this class posts this code.
     */
    private final static int TYPE_REFRESH_UP_OR_DOWN_FLAG = 0x11002;
    /**
     * Posted at once on hand up or down events, and 10 s after a local click as a fallback that
     * puts the button back.
     */
    private final static int TYPE_HANDUP_REFRESH_FLAG = 0x11003;
    /**
     * These three codes are posted 8.5 s after a host action so the handler can check whether the
     * SDK confirmed the change.
     */
    public final static int TYPE_ACTIVE_VIDEO_PROGRESS_FLAG = 0x11004;
    public final static int TYPE_ACTIVE_AUDIO_PROGRESS_FLAG = 0x11005;
    public final static int TYPE_ACTIVE_PRESENTOR_FLAG = 0x11006;
	private Context mContext;
	private ListView mListView;
	private ContactListAdapter mAdapter;
	private ImageView mHandup;
	private ProgressBar mHandupProgress;
	private TextView mHandupDesc;
	private static final int HANDUP_DELAY_MILLIS = 10 * 1000;
	private View mView;
	private LinearLayout mHandUpLayout;
	private LinearLayout mMuteLayout;
	private ImageView mMuteImg;
	private TextView mMuteDesc;
	/**
	 * Static, so it applies to every instance; when false, row taps do nothing at all.
	 */
	public static boolean isShowPrivateChat = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onEventMainThread receives room, hand, chat and mute events; it is paired with
		// the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.contact_list_activity, null);
		// Must be set before initView, because the adapter and the string lookups use it.
		mContext = getActivity();
		initView();
		initData();
		return mView;
	}

	private void initView() {
		mListView = (ListView) mView.findViewById(R.id.chat_contact_list);
		mHandup = (ImageView) mView.findViewById(R.id.chat_handup);
		mHandupProgress = (ProgressBar) mView.findViewById(R.id.hand_up_progress);
		mHandupDesc = (TextView) mView.findViewById(R.id.handup_desc);
		mHandup.setOnClickListener(this);
		// The adapter starts with no list; rows appear once the first refresh message calls
		// setList.
		mAdapter = new ContactListAdapter(mContext, null);
		mListView.setAdapter(mAdapter);
		initHandup(RtSDKLive.getInstance().getRtSDK().getSelfUserInfo());
		mListView.setOnItemClickListener(this);
		mHandUpLayout = (LinearLayout)mView.findViewById(R.id.handup_layout);
		mHandUpLayout.setOnClickListener(this);
		mMuteLayout = (LinearLayout)mView.findViewById(R.id.mute_layout);
		mMuteImg = (ImageView)mView.findViewById(R.id.mute_img);
		mMuteDesc = (TextView)mView.findViewById(R.id.mute_desc);
		mMuteLayout.setOnClickListener(this);
		// The login role decides which bottom control is shown; the mute view's first state comes
		// from the room's mute data, where any nonzero value means mute-all is set.
		boolean isHost = NetMettingApplication.getInstance().isHostLogin();
		if(isHost){
			mHandUpLayout.setVisibility(View.GONE);
			mMuteLayout.setVisibility(View.VISIBLE);
			boolean isInitialization = RtSDKLive.getInstance().getMuteData() != 0L;
			initMuteView(isInitialization);
		}else{
			mHandUpLayout.setVisibility(View.VISIBLE);
			mMuteLayout.setVisibility(View.GONE);
		}

		// Every refresh disables the list, and notifyDataSetChanged ends with requestLayout. This
		// listener turns the list back on after that layout, so taps are blocked only while a
		// redraw is pending.
		mListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				Log(TAG, "mListView addOnLayoutChangeListener...onLayoutChange...");
				mListView.setEnabled(true);
			}
		});
	}
	/**
	 * True means mute-all is active, so the control offers to cancel it; false offers to mute
	 * everyone.
	 */
	private void initMuteView(boolean isInitialization){
		if(isInitialization){
			mMuteImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mute_cancel_all));
			mMuteDesc.setText(getString(R.string.mute_cancel_all_tips));
		}else{
			mMuteImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mute_can_all));
			mMuteDesc.setText(getString(R.string.mute_can_all_tips));
		}
	}
	
	/**
	 * A null self user leaves the button as it is.
	 */
	private void initHandup(UserInfo selfInfo) {
		if(selfInfo != null){
			if(selfInfo.IsHandup()){
				initHandUpView(true);
			}else{
				initHandUpView(false);
			}
		}
	}
	/**
	 * The button shows the opposite action: when raised, it offers to lower the hand. Exceptions
	 * are caught because getResources throws once the fragment is no longer attached.
	 */
	private void initHandUpView(boolean isHandup){
		try {
			if(isHandup){
				mHandup.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.chat_no_handup));
				mHandupDesc.setText(mContext.getString(R.string.hand_no_up_me));
			}else{
				mHandup.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.chat_handup));
				mHandupDesc.setText(mContext.getString(R.string.hand_up_me));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The working list. sortData reorders and filters it in place, the adapter gets it, and row
	 * positions in onItemClick index into it, so it must match what is on screen.
	 */
	private List<UserInfo> mData = new ArrayList<UserInfo>();
	private UserInfo hostInfo = null;
	private UserInfo mSelfUserInfo;
	
	/**
	 * The first load posts its redraw with no delay. The handler is then given to
	 * ContactVideoAudioEvent.
	 */
	private void initData() {
		refreshAdapterData(0);
		mVideoAudioEvent = ContactVideoAudioEvent.getInstance();
		ContactVideoAudioEvent.getInstance().initMapHandleMsg(mHandler);
	}

	private ContactVideoAudioEvent mVideoAudioEvent;
	/**
	 * Takes a fresh snapshot of ChatImpl's users and schedules a redraw 200 ms later. The list
	 * stays disabled until that redraw lays it out again.
	 */
	private void refreshAdapterData() {
		mListView.setEnabled(false);
		Log(TAG, "refreshAdapterData...");
		List<UserInfo> list = ChatImpl.getInstance().getUsers();
		mData.clear();
		mData.addAll(list);
		Log(TAG, "refreshAdapterData mData : " + mData.size());
		sendRefreshMsg();
	}
	
	/**
	 * Same as the other overload, but its redraw message is posted with no delay.
	 */
	private void refreshAdapterData(int delayMillis) {
		mListView.setEnabled(false);
		Log(TAG, "refreshAdapterData...");
		List<UserInfo> list = ChatImpl.getInstance().getUsers();
		mData.clear();
		mData.addAll(list);
		Log(TAG, "refreshAdapterData delay mData : " + mData.size());
		sendRefreshMsg(0);
	}

	private void sendRefreshMsg() {
		sendRefreshMsg(200);
	}

	/**
	 * Removing before sending restarts the timer. For example, three joins 50 ms apart produce one
	 * redraw, 200 ms after the last join.
	 */
	private void sendRefreshMsg(int delayMillis) {
		mHandler.removeMessages(TYPE_REFRESH_WHAT);
		mHandler.sendEmptyMessageDelayed(TYPE_REFRESH_WHAT, delayMillis);
	}

	/**
	 * When attached, the redraw runs on the UI thread; otherwise it runs directly on the calling
	 * thread, which is the handler's thread.
	 */
	private void notifyAdapter() {
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}else{
			notifyDataSetChanged();
		}
	}
    /**
     * Sorting must come before setList so the adapter receives the final order. requestLayout then
     * fires the layout listener that turns the list back on.
     */
    private void notifyDataSetChanged(){
    	sortData();
		mAdapter.setList(mData);
		mListView.requestLayout();
    }
	/**
	 * Orders mData as: host, presenter, self if neither of those, users with order > 0, raised
	 * hands, open video, open audio, then everyone else. The alphabetical pre-sort keeps each
	 * group in name order, because users are appended in the order they are met. It then moves
	 * users referenced by another user's data into ChatImpl's phone map and broadcasts the visible
	 * count.
	 */
	private void sortData() {
		
		List<UserInfo> upList = new ArrayList<UserInfo>();
		List<UserInfo> otherList = new ArrayList<UserInfo>();
		// An empty list skips the collator sort.
		if (mData.size() != 0) {
			List<UserInfo> sortPinyin = sortPinyin(mData);
			mData.clear();
			mData.addAll(sortPinyin);
		}
		// Cleared on every pass so a host or self from an earlier snapshot is not kept when absent
		// now.
		hostInfo = null;
		mSelfUserInfo = null;
		List<UserInfo>  handupList = new ArrayList<UserInfo>();
		List<UserInfo> cameraList = new ArrayList<UserInfo>();
		List<UserInfo>  audioList = new ArrayList<UserInfo>();
		UserInfo presentor = null;
		// Removing at index i shifts the next user into slot i, so i-- makes the loop look at slot
		// i again. For example, removing index 2 moves the old index 3 to 2, and i-- then ++
		// revisits 2.
		for (int i = 0; i < mData.size(); i++) {
			UserInfo userInfo = mData.get(i);

			// Checked in order host, then presenter, then self, so a user who is both host and
			// presenter only fills the host slot.
			if (userInfo != null && userInfo.IsHost()) {
				hostInfo = userInfo;
				if(userInfo.getId() == RtSDKLive.getInstance().getRtSDK().getSelfUserInfo().getId()){
					mSelfUserInfo = hostInfo;
				}
				mData.remove(i);
				i--;
				continue;
			} else if(userInfo != null && userInfo.IsPresentor()){
				presentor = userInfo;
				if(userInfo.getId() == RtSDKLive.getInstance().getRtSDK().getSelfUserInfo().getId()){
					mSelfUserInfo = presentor;
				}
				mData.remove(i);
				i--;
				continue;
			}else if(userInfo != null && userInfo.getId() == RtSDKLive.getInstance().getRtSDK().getSelfUserInfo().getId()){
				mSelfUserInfo = userInfo;
				mData.remove(i);
				i--;
				continue;
			}

			// Each remaining user lands in the first group that matches: order > 0, then hand
			// raised, then video, then audio. Users matching none stay in mData and form the tail.
			if (userInfo != null && userInfo.getOrder() > 0) {
				upList.add(userInfo);
				mData.remove(i);
				i--;
				continue;
			} else {
				if (userInfo.IsHandup()) {
					handupList.add(userInfo);
					mData.remove(i);
					i--;
					continue;
				}
				if(userInfo.IsVideoOpen()){
					cameraList.add(userInfo);
					mData.remove(i);
					i--;
					continue;
				}
				if(userInfo.IsAudioOpen()){
					audioList.add(userInfo);
					mData.remove(i);
					i--;
					continue;
				}
			}
		}
		if (hostInfo != null) {
			otherList.add(hostInfo);
		}
		if(presentor != null){
			otherList.add(presentor);
		}
		// Reference comparison keeps self from being added a second time when self is already the
		// host or presenter.
		if(mSelfUserInfo != null && mSelfUserInfo != hostInfo && mSelfUserInfo != presentor){
			otherList.add(mSelfUserInfo);
		}
		otherList.addAll(upList);
		if(handupList.size() != 0){
			otherList.addAll(handupList);
		}
		if(cameraList.size() != 0){
			otherList.addAll(cameraList);
		}
		if(audioList.size() != 0){
			otherList.addAll(audioList);
		}
		otherList.addAll(mData);

		mData.clear();
		mData.addAll(otherList);
		// Collects the non-empty user-data strings, which StringUtil reads as ids of other users.
		List<String> userdata = new ArrayList<String>();
		for (int i = 0; i < mData.size(); i++) {
			UserInfo userInfo = mData.get(i);
			if(!TextUtils.isEmpty(StringUtil.getUserDataRefUserInfo(userInfo))){
				userdata.add(StringUtil.getUserDataRefUserInfo(userInfo));
			}
		}
		// users referenced by another user's data are phone users and leave the list
		HashMap<Long, UserInfo> phone = ChatImpl.getInstance().getPhoneUser();
		// Matching is done on the decimal id string. For example, if one user's data yields
		// "1005", the user with id 1005 goes into the phone map and leaves the visible list.
		for (int i = 0; i < mData.size(); i++) {
			UserInfo userInfo = mData.get(i);
			if(userdata.contains(String.valueOf(userInfo.getId()))){
				phone.put(userInfo.getId(), userInfo);
				mData.remove(i);
				i-- ;
			}
		}
		// The count is sent after the phone users are removed, so it matches the rows the adapter
		// shows.
		RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnContactListener.TYPE_NUM_PERSON_CONTACT, null, mData.size());
	}

	/**
	 * Sorts the names with the Chinese collator, then rebuilds the list by taking the first user
	 * whose name equals each sorted name. Each matched user is removed from the input list, so two
	 * users named the same map to two different entries. This empties the caller's list, which
	 * sortData clears right after. Null or empty input is returned as it is.
	 */
	private List<UserInfo> sortPinyin(List<UserInfo> users) {
		
		if (users != null && users.size() > 0) {
			List<String> lists = new ArrayList<String>();
			for (int i = 0; i < users.size(); i++) {
				lists.add(users.get(i).getName());
			}
			Collections.sort(lists, Collator.getInstance(Locale.CHINA));
			List<UserInfo> datas = new ArrayList<UserInfo>();
			for (int i = 0; i < lists.size(); i++) {
				String name = lists.get(i);
				for (int j = 0; j < users.size(); j++) {
					if (name != null && name.equals(users.get(j).getName())) {
						datas.add(users.get(j));
						users.remove(j);
						break;
					}
				}
			}
			return datas;
		}
		return users;
	}
	
	/**
	 * Handles refresh, hand and check messages; it is bound to the looper of the thread that
	 * creates the fragment.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case TYPE_REFRESH_WHAT:
				notifyAdapter();
				Log(TAG, "handleMessage TYPE_REFRESH_WHAT..");
				break;
			case TYPE_REFRESH_UP_OR_DOWN_FLAG:
				refreshAdapterData();
				break;
			// sortData runs first so mSelfUserInfo reflects the current snapshot before the
			// reload. obj holds the id of the user whose hand changed, or self's id from a click.
			// If self is not found, the button follows isHandUp from the last hand event.
			case TYPE_HANDUP_REFRESH_FLAG:
				sortData();
				refreshAdapterData();
				Log(TAG, "TYPE_HANDUP_REFRESH_FLAG msg.obj : " + msg.obj);
				if (msg.obj != null) {
					if(mSelfUserInfo == null){
						initHandUpView(isHandUp);
						handupOnProgress(false);
						return;
					}
					// The cast expects obj to be a Long. Events about other users only refresh the
					// list and leave the button and spinner alone.
					if(mSelfUserInfo.getId() == (Long) msg.obj){
						initHandUpView(mSelfUserInfo.IsHandup());
						handupOnProgress(false);
					}
				}
				break;
			// If the change was not confirmed in 8.5 s, the toast names the action opposite to the
			// video flag of the object posted at click time, and the list reloads to drop the row
			// spinner.
			case TYPE_ACTIVE_VIDEO_PROGRESS_FLAG :
				UserInfo videoObj = (UserInfo)msg.obj;
				boolean isVideorRefreshed = mVideoAudioEvent.isVideorRefreshed(videoObj.getId());
				Log(TAG, "TYPE_ACTIVE_VIDEO_PROGRESS_FLAG refreshAdapterData..isVideorRefreshed : " + isVideorRefreshed);
				if(!isVideorRefreshed){
					if(videoObj.IsVideoOpen()){
						showToast(getString(R.string.contact_close_video_fail));
					}else{
						showToast(getString(R.string.contact_open_video_fail));
					}
					refreshAdapterData();
				}
				break;
			case TYPE_ACTIVE_AUDIO_PROGRESS_FLAG :
				UserInfo audioObj = (UserInfo)msg.obj;
				boolean isAudioRefreshed = mVideoAudioEvent.isAudioRefreshed(audioObj.getId());
				Log(TAG, "TYPE_ACTIVE_AUDIO_PROGRESS_FLAG refreshAdapterData..isAudioRefreshed : " + isAudioRefreshed);
				if(!isAudioRefreshed){
					if(audioObj.IsAudioOpen()){
						showToast(getString(R.string.contact_close_audio_fail));
					}else{
						showToast(getString(R.string.contact_open_audio_fail));
					}
					refreshAdapterData();
				}
				break;
			// A toast is shown only when isPresentorStatus returns true; this case does not reload
			// the list.
			case TYPE_ACTIVE_PRESENTOR_FLAG :
				UserInfo presentorObj = (UserInfo)msg.obj;
				boolean isPresentorStatus = mVideoAudioEvent.isPresentorStatus(presentorObj.getId());
				if(isPresentorStatus){
					if(presentorObj.IsPresentor()){
						showToast(getString(R.string.contact_cancel_presentor_fail));
					}else{
						showToast(getString(R.string.contact_setting_presentor_fail));
					}
				}
				break;	
			}
		}
	};
	
	
	/**
	 * EventBus calls this on the main thread, so views can be changed directly here.
	 */
	public void onEventMainThread(EventBusObject event) {
		switch (event.getType()) {
		case EventBusType.TYPE_ROOM_USER_JOIN:
			Log(TAG, "EventBusType.TYPE_ROOM_USER_JOIN");
			refreshAdapterData();
			break;

		case EventBusType.TYPE_ROOM_USER_LEAVE:
			Log(TAG, "EventBusType.TYPE_ROOM_USER_LEAVE");
			refreshAdapterData();
			break;

		case EventBusType.TYPE_ROOM_USER_UPDATE:
			Log(TAG, "EventBusType.TYPE_ROOM_USER_UPDATE");
			refreshAdapterData();
			break;
		// isHandUp keeps the last state for the case where self is missing. removeMessages also
		// cancels the 10 s fallback from a click, so the event that arrives wins.
		case EventBusType.onHandUpOrDown.TYPE_ON_HAND_UP:
			isHandUp = true;
			Message handUp = mHandler.obtainMessage();
			handUp.what = TYPE_HANDUP_REFRESH_FLAG;
			handUp.obj = event.getObj();
			mHandler.removeMessages(TYPE_HANDUP_REFRESH_FLAG);
			mHandler.sendMessage(handUp);
			Log(TAG, "EventBusType.onHandUpOrDown.TYPE_ON_HAND_UP");
			break;
		case EventBusType.onHandUpOrDown.TYPE_ON_HAND_DOWN:
			isHandUp = false;
			Message handDown = mHandler.obtainMessage();
			handDown.what = TYPE_HANDUP_REFRESH_FLAG;
			handDown.obj = event.getObj();
			mHandler.removeMessages(TYPE_HANDUP_REFRESH_FLAG);
			mHandler.sendMessage(handDown);
			Log(TAG, "EventBusType.onHandUpOrDown.TYPE_ON_HAND_DOWN");
			break;
		// The reload updates the unread marks, and sendMsgReaded then checks whether every chat
		// has been read.
		case EventBusType.ChatModeType.TYPE_CHAT_ON_PRIVATE_RECEIVE:
			refreshAdapterData();
			sendMsgReaded();
			break;
		case EventBusType.ChatModeType.TYPE_CHAT_ON_PUBLIC:
		case EventBusType.ChatModeType.TYPE_CHAT_ON_PUBLIC_TEMP_READED:
			sendMsgReaded();
			break;
		case EventBusType.OnMasterChangedCallBack.TYPE_ON_MASTER_CHANGED_CALL_BACK:
			onEventMasterChanged();
			break;
		// mute all was set
		case EventBusType.TYPE_ALL_MUTE:
			// Both mute events choose the layout from self's current role, host or presenter, not
			// from the login flag used in initView.
			UserInfo info = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
			if(info.IsHost() || info.IsPresentor()){
				mHandUpLayout.setVisibility(View.GONE);
				mMuteLayout.setVisibility(View.VISIBLE);
				initMuteView(true);
			}else{
				mHandUpLayout.setVisibility(View.VISIBLE);
				mMuteLayout.setVisibility(View.GONE);
			}
			break;
		// mute all was cancelled
		case EventBusType.TYPE_ALL_CAN_SPEAK:
			UserInfo self = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
			if(self.IsHost() || self.IsPresentor()){
				mHandUpLayout.setVisibility(View.GONE);
				mMuteLayout.setVisibility(View.VISIBLE);
				initMuteView(false);
			}else{
				mHandUpLayout.setVisibility(View.VISIBLE);
				mMuteLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * After the host role moves, a non-host gets the hand control back and any open settings
	 * dialog is closed, since its actions need host login.
	 */
	private void onEventMasterChanged(){
		boolean host = NetMettingApplication.getInstance().isHostLogin();
		if(!host){
			mMuteLayout.setVisibility(View.GONE);
			mHandUpLayout.setVisibility(View.VISIBLE);
			initHandup(RtSDKLive.getInstance().getRtSDK().getSelfUserInfo());
			if(mSettingDialog != null && mSettingDialog.isShowing()){
				mSettingDialog.dismissDialog();
			}
		}else{
			mMuteLayout.setVisibility(View.VISIBLE);
			mHandUpLayout.setVisibility(View.GONE);
		}
	}
	
	private void refreshTitleNum() {
	}

	/**
	 * Set only by hand events; used as the fallback button state when self is not found in the
	 * list.
	 */
	private boolean isHandUp = false;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.handup_layout || id == R.id.chat_handup) {
			onClickHandup();
		} else if (id == R.id.mute_layout) {
			onClickMute();
		}
	}
	/**
	 * Needs network. It shows the spinner and sends the request opposite to self's current hand
	 * state, then posts a fallback after 10 s that restores the button if no event arrives.
	 * mSelfUserInfo comes from the last sortData and is not checked for null here.
	 */
	private void onClickHandup(){
		if(!GenseeUtils.isNetEnableTips(mContext)){
			return;
		}
		handupOnProgress(true);
		if (!mSelfUserInfo.IsHandup()) {
			handUp(true);
			Message handupMsg = mHandler.obtainMessage();
			handupMsg.what = TYPE_HANDUP_REFRESH_FLAG;
			handupMsg.obj = mSelfUserInfo.getId();
			mHandler.sendMessageDelayed(handupMsg, HANDUP_DELAY_MILLIS);
		} else {
			handUp(false);
			Message handDownMsg = mHandler.obtainMessage();
			handDownMsg.what = TYPE_HANDUP_REFRESH_FLAG;
			handDownMsg.obj = mSelfUserInfo.getId();
			mHandler.sendMessageDelayed(handDownMsg, HANDUP_DELAY_MILLIS);
		}
	}
	
	/**
	 * Toggles the room value "mute.all" between 1 and 0, and updates the control before any
	 * confirmation. Setting it also closes audio for each listed user who is neither host nor
	 * presenter.
	 */
	private void onClickMute(){
		if(!GenseeUtils.isNetEnableTips(mContext)){
			return;
		}
		if(0L == RtSDKLive.getInstance().getMuteData() ){
			RtSDKLive.getInstance().getRtSDK().roomSetData("mute.all", 1L,null);
			initMuteView(true);
			muteAll();
		}else{
			RtSDKLive.getInstance().getRtSDK().roomSetData("mute.all", 0L,null);
			initMuteView(false);
		}
	}
	
	/**
	 * Posted to mHandler so the view changes run on its looper thread whatever thread calls this.
	 */
	private void handupOnProgress(final boolean flag) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (flag) {

					mHandup.setVisibility(View.GONE);
					mHandupDesc.setVisibility(View.GONE);
					mHandupProgress.setVisibility(View.VISIBLE);

				} else {
					mHandup.setVisibility(View.VISIBLE);
					mHandupDesc.setVisibility(View.VISIBLE);
					mHandupProgress.setVisibility(View.GONE);
				}
			}
		});
	}
    
	private void muteAll(){
		
		for (int i = 0; i < mData.size(); i++) {
			UserInfo info = mData.get(i);
			if(!info.IsHost() && !info.IsPresentor()){
				RtSDKLive.getInstance().getRtSDK().closeUserAudio(info.getId(), null);
			}
		}
		
	}
	
	/**
	 * An empty user map counts as all read. The public "read" event is sent only when every
	 * private chat is read and the public chat is not showing.
	 */
	private void sendMsgReaded() {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				boolean isAllRead = true;
				for (Map.Entry<Long, Boolean> entry : ChatImpl.getInstance().getUserMap().entrySet()) {
					if (!entry.getValue()) {
						isAllRead = false;
						break;
					}
				}
				if (isAllRead && !ChatImpl.getInstance().isShowPublic()) {
					RtSDKLive.getInstance().sendEventBusMessage(EventBusType.ChatModeType.TYPE_CHAT_ON_PUBLIC_READED, null, null);
				}
			}
		});

	}

	/**
	 * Both callbacks only log success, and failures are not reported here. The button is restored
	 * by the hand events or by the 10 s fallback.
	 */
	private void handUp(boolean flag) {
		if (flag) {
			RtSDKLive.getInstance().getRtSDK().roomHandup("", new OnTaskRet() {

				@Override
				public void onTaskRet(boolean success, int code, String message) {
					if (success) {
						Log(TAG, "roomHandup OnTaskRet");
					}
				}
			});
		} else {
			RtSDKLive.getInstance().getRtSDK().roomHanddown(false, new OnTaskRet() {
				@Override
				public void onTaskRet(boolean success, int code, String message) {
					if (success) {
						Log(TAG, "roomHanddown OnTaskRet");
					}
				}
			});
		}

	}

	/**
	 * Drops the pending 8.5 s checks so they do not show toasts after the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		mHandler.removeMessages(TYPE_ACTIVE_AUDIO_PROGRESS_FLAG);
		mHandler.removeMessages(TYPE_ACTIVE_VIDEO_PROGRESS_FLAG);
		mHandler.removeMessages(TYPE_ACTIVE_PRESENTOR_FLAG);
		super.onDestroy();
	}
	private void Log(String tag,String message){
		LogUtils.i(tag, message);
	}
	/**
	 * Attendees open a private chat; the host or presenter gets the settings dialog for the tapped
	 * row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(!isShowPrivateChat){
			return;
		}
		if(!NetMettingApplication.getInstance().isHostLogin() && !RtSDKLive.getInstance().getRtSDK().getSelfUserInfo().IsPresentor()){
			onPrivateChat(position);
			return;
		}
		onHostSetting(position,view);
		
	}
	
	private CustomDialogSameIphone mSettingDialog;
	
	/**
	 * Runs only while the list is enabled, meaning no redraw is pending, and only one dialog at a
	 * time. Tags map items to setting(): 0 video, 1 audio, 2 presenter, and each item is added
	 * only when the user can use it. If the user's data references another user, that user's audio
	 * state sets the audio label and is enough to show the item. The presenter item is offered
	 * only for PC or Mac clients other than self.
	 */
	private void onHostSetting(final int position, final View view){
		
		boolean host = NetMettingApplication.getInstance().isHostLogin();
		boolean presentor = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo().IsPresentor();
		if((host || presentor) && mListView.isEnabled()){
			enableListView();
			final UserInfo info = mData.get(position);
			if(mSettingDialog != null && mSettingDialog.isShowing()){
				return;
			}
			mSettingDialog = new CustomDialogSameIphone(mContext);
			final List<String> items = new ArrayList<String>();
			final List<Integer> tags = new ArrayList<Integer>();
			String broadcastVideo = info.IsVideoOpen() ? getString(R.string.contact_cancel_broadcast_video) : getString(R.string.contact_broadcast_video);
			String broadcastAudio = info.IsAudioOpen() ? getString(R.string.contact_cancel_broadcast_audio) : getString(R.string.contact_broadcast_audio);
			String setSpeaker = info.IsPresentor() ? getString(R.string.contact_cancel_setting_speaker) : getString(R.string.contact_setting_speaker);
			boolean hasVideoDevice = info.hasVideoDevice();
			if(hasVideoDevice){
				items.add(broadcastVideo);
				tags.add(0);
			}
			String audioData = StringUtil.getUserDataRefUserInfo(info);
			UserInfo audioInfo = null;
			if(!TextUtils.isEmpty(audioData)){
				try {
					audioInfo = RtSDKLive.getInstance().getRtSDK().getUserById(StringUtil.parseLong(StringUtil.getUserDataRefUserInfo(info)));
					if(audioInfo != null){
						broadcastAudio = audioInfo.IsAudioOpen() ? getString(R.string.contact_cancel_broadcast_audio) : getString(R.string.contact_broadcast_audio);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(info.hasAudioDevice() || audioInfo != null){
				items.add(broadcastAudio);
				tags.add(1);
			}
			if((info.IsPcClient() || info.IsMacClient()) && info.getId() != RtSDKLive.getInstance().getRtSDK().getSelfUserInfo().getId()){
				items.add(setSpeaker);
				tags.add(2);
			}
			mSettingDialog.setItemList(items.toArray(new String[items.size()]));
			mSettingDialog.setItemTag(tags.toArray(new Integer[tags.size()]));
			mSettingDialog.setTitleAndCancel(info.getName(), getString(R.string.cancel));
			mSettingDialog.createDialog();
			mSettingDialog.setOnItemListener(new CustomDialogSameIphone.OnItemClickCallback() {
				@Override
				public void onItemClick(View view1) {
					int tag = (Integer) view1.getTag();
					setting(tag,info,view);
					mSettingDialog.dismissDialog();
				}

				@Override
				public void onItemCancel(View view) {
					
					mSettingDialog.dismissDialog();
				}
			});
			mSettingDialog.show();
		}
	}
	/**
	 * Blocks repeated taps for 300 ms, so a double tap cannot open two dialogs.
	 */
	private void enableListView(){
		mListView.setEnabled(false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setEnabled(true);
			}
		}, 300);
	}
	
	/**
	 * Returns unless the login is the host, so choices made while presenter-only have no effect
	 * here.
	 */
	private void setting(int type,final UserInfo info, final View view){
		
		if(!NetMettingApplication.getInstance().isHostLogin()){
			return;
		}
		switch (type) {
		case 0:
			if(!GenseeUtils.isNetEnableTips(mContext)){
				return;
			}
			if(info == null || !info.hasVideoDevice()){
				return;
			}
			// Only opening is blocked at the video limit; closing is always allowed.
			if(!info.IsVideoOpen() && VideoCameraManager.getInstance().isUpTo4Videos()){
				ToastUtils.showCommonToast(mContext.getString(R.string.video_broadcast_max_videos_tips));
				return;
			}
			// Swaps the row's camera icon for a spinner; the next redraw of the list resets it.
			view.findViewById(R.id.chat_item_camera).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.chat_camera_loading).setVisibility(View.VISIBLE);
			if(info.IsVideoOpen()){
				VideoCameraManager.getInstance().roomDataNoActive(info.getId());
				RtSDKLive.getInstance().getRtSDK().roomCloseUserVideo(info.getId(), null);
				VideoCameraManager.getInstance().roomSetDataVideoView(info.getId(), 0);
			}else{
				RtSDKLive.getInstance().getRtSDK().roomOpenUserVideo(info.getId(), null);
				VideoCameraManager.getInstance().roomSetDataVideoView(info.getId(), 1);
			}
			// Records the pending video change with the time of the request, which the 8.5 s check
			// then looks up by user id.
			mVideoAudioEvent.add(info.getId(), 1,info.IsVideoOpen(), false, System.currentTimeMillis(), -1,info.IsAudioOpen(), false, -1L,info);
			
			Message msgVideo = mHandler.obtainMessage();
			msgVideo.obj = info;
			msgVideo.what = ContactListFragment.TYPE_ACTIVE_VIDEO_PROGRESS_FLAG;
			mHandler.sendMessageDelayed(msgVideo,8500L);
			break;
		case 1:
			if(!GenseeUtils.isNetEnableTips(mContext)){
				return;
			}
			String audioDeviceInfo = StringUtil.getUserDataRefUserInfo(info);
			
			if(info == null || !(info.hasAudioDevice() || !TextUtils.isEmpty(audioDeviceInfo))){
				return;
			}
			// While InitializationEvent reports isLod, the toggle is refused with a tip and no
			// check is posted.
			if(!InitializationEvent.getInstance().isLod()){
				view.findViewById(R.id.chat_item_mic).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.chat_mic_loading).setVisibility(View.VISIBLE);
				UserInfo audioInfo = info;
				// A user-data reference sends the audio command to the referenced user. If the id
				// cannot be parsed or the user is unknown, no command is sent and the check falls
				// back to info.
				if(TextUtils.isEmpty(audioDeviceInfo)){
					if(info.IsAudioOpen()){
						RtSDKLive.getInstance().getRtSDK().closeUserAudio(info.getId(), null);
					}else{
						RtSDKLive.getInstance().getRtSDK().openUserAudio(info.getId(), null);
					}
				}else{
					audioInfo = null;
					try {
						audioInfo = RtSDKLive.getInstance().getRtSDK().getUserById(StringUtil.parseLong(StringUtil.getUserDataRefUserInfo(info)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(audioInfo != null){
						if(audioInfo.IsAudioOpen()){
							RtSDKLive.getInstance().getRtSDK().closeUserAudio(audioInfo.getId(), null);
						}else{
							RtSDKLive.getInstance().getRtSDK().openUserAudio(audioInfo.getId(), null);
						}
					}else{
						audioInfo = info;
					}
				}
				// The record and the check both use audioInfo, so the failure toast refers to the
				// user whose audio was toggled.
				mVideoAudioEvent.add(audioInfo.getId(), -1,audioInfo.IsVideoActived(), false, -1L, 1,audioInfo.IsAudioOpen(), false, System.currentTimeMillis(),audioInfo);
				Message msgAudio = mHandler.obtainMessage();
				msgAudio.obj = audioInfo;
				msgAudio.what = ContactListFragment.TYPE_ACTIVE_AUDIO_PROGRESS_FLAG;
				mHandler.sendMessageDelayed(msgAudio,8500L);
			}else{
				ToastUtils.showCommonToast(getString(R.string.tips_mic_on_lod));
			}
			
			break;
		// The current speaker's video is closed and the speaker cancelled before the change.
		// Granting also opens video and audio. Revoking gives the presenter role back to the host
		// and closes both, but when hostInfo is null nothing is revoked, while the check is still
		// posted.
		case 2:
			if(!GenseeUtils.isNetEnableTips(mContext)){
				return;
			}
			VideoCameraManager.getInstance().onSpeakerCloseVideo(info.getId());
			String audioDeviceRefUserId = StringUtil.getUserDataRefUserInfo(info);
			UserInfo audioInfo1 = info;
			if(!TextUtils.isEmpty(audioDeviceRefUserId)){
				audioInfo1 = RtSDKLive.getInstance().getRtSDK().getUserById(StringUtil.parseLong(audioDeviceRefUserId));
				if(audioInfo1 == null){
					audioInfo1 = info;
				}
			}
			VideoCameraManager.getInstance().cancelSpeaker();
			if(!info.IsPresentor()){
				RtSDKLive.getInstance().getRtSDK().roomGrantPresentor(info.getId(), null);
				RtSDKLive.getInstance().getRtSDK().roomOpenUserVideo(info.getId(), null);
				RtSDKLive.getInstance().getRtSDK().openUserAudio(audioInfo1.getId(), null);
				mVideoAudioEvent.addPresentor(info.getId(), false, true, info);
			}else{
				if(hostInfo != null){
					RtSDKLive.getInstance().getRtSDK().roomGrantPresentor(hostInfo.getId(), null);
					mVideoAudioEvent.addPresentor(info.getId(), true, false, info);
					RtSDKLive.getInstance().getRtSDK().roomCloseUserVideo(info.getId(), null);
					RtSDKLive.getInstance().getRtSDK().closeUserAudio(audioInfo1.getId(), null);
				}
			}

			Message msgPresentor = mHandler.obtainMessage();
			msgPresentor.obj = info;
			msgPresentor.what = ContactListFragment.TYPE_ACTIVE_PRESENTOR_FLAG;
			mHandler.sendMessageDelayed(msgPresentor,8500L);
			break;
		}
	}
	
	
	/**
	 * Self and client type 12 are each refused with their own toast; otherwise the chosen id is
	 * passed as "infoId".
	 */
	private void onPrivateChat(int position){
		
		long privateToId = mData.get(position).getId();
		if (privateToId == RtSDKLive.getInstance().getRtSDK().getSelfUserInfo().getId()) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.chat_contact_can_not_with_self), Toast.LENGTH_LONG).show();
			return;
		}
		if(mData.get(position).getClientType() == 12 ){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.chat_contact_can_not_with_phone), Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent_privateChatActivity = new Intent(mContext, ChatPrivateActivity.class);
		intent_privateChatActivity.putExtra("infoId", privateToId);
		startActivity(intent_privateChatActivity);
		
	}
	
	/**
	 * Failure toasts stay on screen for 3 s.
	 */
	private void showToast(String message){
		ToastUtils.showCommonToast(message, 3*1000);
	}
}
