/*
 * Wraps the room SDK in one lazily created instance that serves as both its init callback and its
 * room callback. It turns SDK events into EventBus posts of EventBusObject messages and into
 * updates of the shared holders ChatImpl, PhoneStatusEvent, VideoCameraManager and
 * ContactVideoAudioEvent. initRtSDK must run first: it stores the Context that onGetContext and
 * resource lookups use. When init succeeds, onInit joins the room, and onRoomJoin, the user join,
 * leave and update callbacks and onRoomData follow. Room-wide state lives in fields read through
 * getters: the mute-all value, public-chat permission, phone availability, video polling, the host
 * id and the active-video ids. Outgoing actions such as microphone, camera, chat and IDC selection
 * call straight through to the SDK.
 */
package com.cylatra.base;

import android.content.Context;
import android.text.TextUtils;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IRoomCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.net.RtComp;
import com.gensee.room.RtSdk;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;
import com.cylatra.entity.CallingPhoneStatus;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.holder.ContactVideoAudioEvent;
import com.cylatra.holder.InitializationEvent;
import com.cylatra.holder.PhoneStatusEvent;
import com.cylatra.holder.VideoCameraManager;
import com.cylatra.holder.chat.impl.ChatImpl;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.StringUtil;
import com.jaldavex.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Passed to the SDK as the callback in initRtSDK, so the SDK also asks this class for its Context
 * and for setting values through onGetContext and onSettingQuery.
 */
public class RtSDKLive implements RtComp.Callback, IRoomCallBack {

    private static final String TAG = "RtSDKLive";
    private RtSdk mRtSdk;
    private Context mContext;
    private OnSysMsgListener onSysMsgListener;// 系统信息
    private OnUserLeaveListener onUserLeaveListener;
    /**
     * Returned to the SDK when it queries the app.version setting.
     */
    private static final String APP_VERSION_NAME = "4.4.11.10";
    /**
     * onRoomData key whose nonzero values are appended to mRoomDataList and forwarded to
     * mRoomDataListener.
     */
    public static final String ROOM_VIDEO_ACTIVE = "room.video.active";

    private static final String ON_SETTING_SITE_ID = "site.id";
    private static final String ON_SETTING_TRAINING_CLASS_ID = "training.class.id";
    private static final String ON_SETTING_USER_MY_ID = "training.user.my.id";
    /**
     * Static and starting at -1, so no real user id matches it until a host has been seen in
     * onRoomUserJoin or onRoomUserUpdate.
     */
    private static long MASTER_ID = -1;
    public static final String KEY_MUTE_ALL = "mute.all";
    public static final String ROOM_SET_VIDEO_POLLING = "room.video.poll";
    /**
     * Last value received for mute.all; clearMeetingStatus resets it to 0.
     */
    private long muteData;

    private RtSDKLive() {
    }

    private static RtSDKLive instance;

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static RtSDKLive getInstance() {
        if (instance == null) {
            synchronized (RtSDKLive.class) {
                if (instance == null)
                    instance = new RtSDKLive();
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     */
    public void initRtSDK(Context context, String uniCode) {
        // Stored before init because the SDK asks for it through onGetContext, and onChatMode and
        // isReconnecting use it afterwards.
        this.mContext = context;
        // An existing RtSdk is reused, so calling initRtSDK again initialises the same object with
        // the new code.
        if (mRtSdk == null)
            mRtSdk = new RtSdk();
        // 直播初始化方法
        mRtSdk.initWithLaunchCode("", uniCode, this);
    }

    /**
     * Creates the SDK on demand, so callers that go through this getter never see null; openMic,
     * closeMic, openCamera, closeCamera and onInit use mRtSdk directly and need initRtSDK or this
     * getter to have run first.
     */
    public RtSdk getRtSDK() {
        if (mRtSdk == null)
            mRtSdk = new RtSdk();
        return mRtSdk;
    }

    public void openMic() {
        // When the user is in the meeting by phone, the phone user's audio is opened, using the
        // stored phone number converted by StringUtil.parseLong as the user id; otherwise the
        // local microphone is opened.
        if (PhoneStatusEvent.getInstance().isPhoneInMeeting()) {
            mRtSdk.openUserAudio(StringUtil.parseLong(PhoneStatusEvent.getInstance().getPhoneNumber()), null);
        } else {
            mRtSdk.audioOpenMic(null);
        }
    }

    public void closeMic() {
        // Mirrors openMic: it closes the phone user's audio when in the meeting by phone, and the
        // local microphone otherwise.
        if (PhoneStatusEvent.getInstance().isPhoneInMeeting()) {
            mRtSdk.closeUserAudio(StringUtil.parseLong(PhoneStatusEvent.getInstance().getPhoneNumber()), null);
        } else {
            mRtSdk.audioCloseMic(null);
        }
    }

    /**
     * Unlike closeMic(), it always closes the local microphone whatever the phone state, and
     * reports the outcome to the caller's callback.
     */
    public void closeMic(OnTaskRet ontaskret) {
        mRtSdk.audioCloseMic(ontaskret);
    }

    public void openCamera() {
        // The result is only logged; callers learn nothing of failure from this method.
        mRtSdk.videoOpenCamera(new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int nCode, String msg) {
                Log("RtSDKIVideoCallBack", "videoOpenCamera onTaskRet ret : " + ret);
            }
        });
    }

    public void closeCamera() {
        mRtSdk.videoCloseCamera(new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int nCode, String msg) {
                Log("RtSDKIVideoCallBack", "videoCloseCamera onTaskRet ret : " + ret);
            }
        });
    }

    @Override
    public ServiceType getServiceType() {
        return null;
    }

    @Override
    public void OnUpgradeNotify(String arg0) {
        Log(TAG, "OnUpgradeNotify arg0 : " + arg0);

    }

    @Override
    public void onChatMode(int nChatMode) {
        Log(TAG, "onChatMode nChatMode : " + nChatMode);
        // Nothing is shown without a listener; only mode 0 (public chat closed) and mode 1 (open)
        // produce a message, and any other mode is dropped.
        if (onSysMsgListener != null) {
            if (nChatMode == 0) {
                String msg = mContext.getResources().getString(R.string.chat_publicchat_close);
                onSysMsgListener.onChatMode(nChatMode, msg);
            } else if (nChatMode == 1) {
                String msg = mContext.getResources().getString(R.string.chat_publicchat_open);
                onSysMsgListener.onChatMode(nChatMode, msg);
            }
        }
    }

    @Override
    public Context onGetContext() {
        return mContext;
    }

    @Override
    public void onInit(boolean ret) {
        // On failure nothing is posted and no join happens. On success the join result handler is
        // empty, so the outcome arrives through onRoomJoin.
        if (ret) {
            sendEventBusMessage(EventBusType.TYPE_BROADCASTING_JOIN_CALL_BACK, null, null);
            Log(TAG, "onInit : " + ret);
            mRtSdk.join(new OnTaskRet() {
                @Override
                public void onTaskRet(boolean ret, int retCode, String msgId) {
                }
            });
        }
    }

    @Override
    public void onRoomBroadcastMsg(String msg) {
        Log(TAG, "onRoomBroadcastMsg  msg : " + msg);
    }

    public interface RoomJoinListener {
        void join(int code);
    }
    private OnRoomDataListener mRoomDataListener;
    private static List<Long> mRoomDataList;
    private static final String KEY_AUDIO_ACTIVE = "KEY_AUDIO_";
    public static final String KEY_LOCAL_VIDEO_ACTIVE = "KEY_VIDEO_";
    public static final String KEY_ENABLE_PUBLIC_CHAT = "room.enable.public.chat";

    @Override
    public void onRoomData(String key, long value) {
        // The branches are checked in order and only the first match runs, so a key that contains
        // both KEY_VIDEO_ and KEY_AUDIO_ goes to the video handler, and room.video.active with
        // value 0 matches no branch and is ignored.
        Log(TAG, "onRoomData key:" + key + "   value:" + value);
        if (KEY_MUTE_ALL.equals(key)) {
            // The value is stored even when it is neither 0 nor 1, but only 1 (everyone muted) and
            // 0 (everyone may speak) post an event.
            setMuteData(value);
            if (value == 1) {
                sendEventBusMessage(EventBusType.TYPE_ALL_MUTE, null, null);
            } else if (value == 0) {
                sendEventBusMessage(EventBusType.TYPE_ALL_CAN_SPEAK, null, null);
            }
        } else if (ROOM_VIDEO_ACTIVE.equals(key) && value != 0) {
            addRoomData(value);
            if (mRoomDataListener != null) {
                mRoomDataListener.onRoomData(key, value);
            }
        } else if (!TextUtils.isEmpty(key) && key.contains(KEY_LOCAL_VIDEO_ACTIVE)) {
            // Per-user keys such as KEY_VIDEO_42 match by substring, so any key containing the
            // prefix reaches this handler.
            dealWithOnRoomReconnectingLocalVideoData(key, value);
        } else if(!TextUtils.isEmpty(key) && key.contains(KEY_AUDIO_ACTIVE)) {
            dealWithOnRoomReconnectingAudioData(key, value);
        } else if (KEY_ROOM_HAND_DOWN.equals(key) && getRtSDK().getSelfUserInfo().getId() == value) {
            // 收到这个KEY 本地清除举手状态
            getInstance().getRtSDK().roomHanddown(false, null);
            sendEventBusMessage(EventBusType.onHandUpOrDown.TYPE_ON_HAND_DOWN, null, value);
        } else if (KEY_ENABLE_PUBLIC_CHAT.equals(key)) {
            // Any nonzero value enables public chat; subscribers read the new state through
            // isEnablePublicChat because the event carries no data.
            setEnablePublicChat(value != 0);
            getInstance().sendEventBusMessage(EventBusType.OnChatMode.TYPE_ROOM_CHAT_PUBLIC, null, null);
        } else if (ROOM_SET_VIDEO_POLLING.equals(key)) {
            // Only the value 1 turns polling on; 0 or any other value turns it off.
            setVideoPolling(value == 1);
        }

    }

    @Override
    public void onRoomHanddown(long userId) {
        Log(TAG, "onRoomHanddown userId : " + userId);
        // Hand-down events for other users are ignored, while onRoomHandup posts for every user
        // along with the hand-up data.
        if (getRtSDK().getSelfUserInfo().getId() == userId)
            sendEventBusMessage(EventBusType.onHandUpOrDown.TYPE_ON_HAND_DOWN, null, userId);
    }

    @Override
    public void onRoomHandup(long userId, String data) {
        Log(TAG, "onRoomHandup");
        sendEventBusMessage(EventBusType.onHandUpOrDown.TYPE_ON_HAND_UP, data, userId);
    }

    @Override
    public void onRoomJoin(int nResult, UserInfo selfInfo, boolean isStart) {
        // The join result is posted whatever its value; only result 0 also empties ChatImpl's
        // phone map and user list.
        sendEventBusMessage(EventBusType.TYPE_VIDEO_ROOM_JOIN, null, nResult);
        if (nResult == 0) {
            ChatImpl.getInstance().clearUserPhoneMap();
            ChatImpl.getInstance().clearUsersList();
        }
        Log(TAG, "onRoomJoin result : " + nResult + "  UserInfo : " + selfInfo.toString() + "  ret : " + isStart);
    }

    @Override
    public void onRoomLeave(int result) {
        Log(TAG, "onRoomLeave reason : " + result);
        sendEventBusMessage(EventBusType.TYPE_VIDEO_ON_ROOM_LEAVE, null, result);
    }

    @Override
    public void onRoomLock(boolean result) {
        Log(TAG, "onRoomLock ret : " + result);
    }

    @Override
    public void onRoomPublish(State arg0) {
        Log(TAG, "onRoomPublish State arg0 : " + arg0.getValue());
    }

    @Override
    public void onRoomReconnecting() {
        Log(TAG, "onRoomReconnecting");
        // Clears the active-video ids so that ROOM_VIDEO_ACTIVE values received after reconnecting
        // are not appended to ids from before.
        InitializationEvent.getInstance().initReconnecting();
        clearVideoActiveData();
        sendEventBusMessage(EventBusType.OnRoomReconnecting.TYPE_ROOM_RECONNECTING_JOIN, null, null);
    }

    @Override
    public void onRoomRecord(State state) {
        Log(TAG, "onRoomRecord State arg0 : " + state.getValue());
    }

    @Override
    public void onRoomRollcall(int arg0) {
        Log(TAG, "onRoomRollcall int arg0 : " + arg0);
    }

    @Override
    public void onRoomRollcallAck(long arg0) {
        Log(TAG, "onRoomRollcallAck long arg0 : " + arg0);
    }

    @Override
    public void onRoomUserJoin(UserInfo info) {
        Log(TAG, "onRoomUserJoin..." + info.toString());
        if (info != null) {
            if (info.IsHost()) {
                // Records the host's id so that later onRoomUserUpdate calls for the same host do
                // not count as a host change.
                MASTER_ID = info.getId();
            }
            // The host-login flag comes from this client's own info, not from the joining user, so
            // every join refreshes whether this client is host.
            NetMettingApplication.getInstance().setHostLogin(mRtSdk.getSelfUserInfo().IsHost());
        }
        ChatImpl.getInstance().onUserJoin(info);
        // The phone-status holder is updated for every join, host or not, before the join event is
        // posted.
        PhoneStatusEvent.getInstance().matchPhoneNumInMeeting(info.getId());
        sendEventBusMessage(EventBusType.TYPE_ROOM_USER_JOIN, null, info);
    }

    @Override
    public void onRoomUserLeave(UserInfo info) {
        Log(TAG, "onRoomUserLeave.." + info.toString());
        // Chat, phone status, the event, the listener and the video/audio holder are all told
        // about the leave, in that order.
        ChatImpl.getInstance().onUserLeave(info);
        PhoneStatusEvent.getInstance().matchPhoneNumOutMeeting(info.getId());
        sendEventBusMessage(EventBusType.TYPE_ROOM_USER_LEAVE, null, info);
        if (this.onUserLeaveListener != null) {
            this.onUserLeaveListener.onUserLeave(info);
        }
        ContactVideoAudioEvent.getInstance().removeDataById(info.getId());
    }

    @Override
    public void onRoomUserUpdate(UserInfo info) {
        Log(TAG, "onRoomUserUpdate..." + info.toString());
        if (info != null) {
            if (info.IsHost()) {
                // A host update counts as a change only when its id differs from MASTER_ID. For
                // example, with MASTER_ID 5, an update for host 7 sets MASTER_ID to 7 and posts
                // the host's name with 7; a second update for host 7 posts nothing.
                if (info.getId() != MASTER_ID) {
                    NetMettingApplication.getInstance().setHostLogin(getInstance().getSelfUserInfo().IsHost());
                    MASTER_ID = info.getId();
                    sendEventBusMessage(EventBusType.OnMasterChangedCallBack.TYPE_ON_MASTER_CHANGED_CALL_BACK, info.getName(), MASTER_ID);
                    // A new host with an open camera is added to VideoCameraManager; an unchanged
                    // host is not added again here.
                    if (info.IsVideoOpen()) {
                        VideoCameraManager.getInstance().add(info.getId());
                    }

                }
            } else if (info.IsPresentor()) {
                if (info.IsVideoOpen()) {
                    VideoCameraManager.getInstance().add(info.getId());
                }

            }
            // Posted on every non-null update so that chat views re-check the public-chat state.
            getInstance().sendEventBusMessage(EventBusType.OnChatMode.TYPE_ROOM_CHAT_PUBLIC, null, null);
        }
        ChatImpl.getInstance().onUserUpdate(info);
        PhoneStatusEvent.getInstance().matchPhoneStatusUpdate(info);
        sendEventBusMessage(EventBusType.TYPE_ROOM_USER_UPDATE, null, info);
        ContactVideoAudioEvent.getInstance().updateInfo(info);
    }

    public void sendEventBusMessage(int messageType, String strInfo, Object tObject) {
        // Every outgoing event has this shape; subscribers tell events apart by type, and strInfo
        // or tObject may be null.
        EventBusObject event = new EventBusObject();
        event.setType(messageType);
        event.setStrInfo(strInfo);
        event.setObj(tObject);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {

    }

    //获取IDC列表
    public IDCInfo[] roomIDCGetList() {
        // The IDC methods pass straight through to the SDK; setting the current IDC ignores the
        // result.
        return getRtSDK().getIDCs();
    }

    //获取当前IDC
    public String roomIDCGetCurrent() {
        return getRtSDK().getCurIDC();
    }

    //设置当前IDC
    public void roomIDCSetCurrent(String idc) {
        getRtSDK().setCurIDC(idc, null);
    }

    /**
     * 查询参数：
     * app.version
     * app.platform
     */
    @Override
    public String onSettingQuery(String key) {
        Log(TAG, "onSettingQuery key:" + key);
        // Only app.platform, answered as phone, and app.version are answered; every other key gets
        // null.
        if ("app.platform".equals(key)) {
            return "phone";
        } else if ("app.version".equals(key)) {
            return APP_VERSION_NAME;
        }
        return null;
    }

    @Override
    public int onSettingQuery(String key, int defValue) {
        Log(TAG, "onSettingQuery key:" + key + "   defValue:" + defValue);
        // Answers 0 for every key.
        return 0;
    }

    /**
     * 设置信息- value(integer)
     * site.id
     */
    @Override
    public void onSettingSet(String key, int value) {
        Log(TAG, "onSettingSet key:" + key + "  int value:" + value);
        // The integer site id is stored as its decimal string, e.g. 1024 becomes "1024".
        if (ON_SETTING_SITE_ID.equals(key)) {
            SharePreferences.getIns().putSiteId(String.valueOf(value));
        }

    }

    /**
     * 设置信息- value(string)
     * training.class.id
     * training.user.my.id
     */
    @Override
    public void onSettingSet(String key, String value) {
        Log(TAG, "onSettingSet key:" + key + "  string value:" + value);
        // The two keys are checked independently, and only these two are persisted.
        if (ON_SETTING_TRAINING_CLASS_ID.equals(key)) {
            SharePreferences.getIns().putSessionId(value);
        }
        if (ON_SETTING_USER_MY_ID.equals(key)) {
            SharePreferences.getIns().putUserId(value);
        }
    }

    public void setRoomDataListener(OnRoomDataListener roomDataListener) {
        this.mRoomDataListener = roomDataListener;
    }

    public interface OnRoomDataListener {
        void onRoomData(String key, long value);
    }

    private void addRoomData(long value) {
        // The list is static and created on the first nonzero ROOM_VIDEO_ACTIVE value; repeated
        // ids are added again, not merged.
        if (mRoomDataList == null) {
            mRoomDataList = new ArrayList<>();
        }
        Log(TAG, "mRoomData  add room data..." + value);
        mRoomDataList.add(value);
    }

    public List<Long> getRoomVideoActiveData() {
        // Returns null before any active video has been recorded, and the live list itself
        // afterwards.
        return mRoomDataList;
    }

    public void clearVideoActiveData() {
        if (mRoomDataList != null) {
            mRoomDataList.clear();
        }
    }

    private void dealWithOnRoomReconnectingLocalVideoData(String key, long value) {
        try {
            // With own id 42, KEY_VIDEO_42 = 1 posts the local-video state. KEY_VIDEO_7 = 1, or
            // KEY_VIDEO_42 = 0, posts the broadcasting state with the key so subscribers can tell
            // which user it is. Any exception is printed and no event is sent.
            if ((KEY_LOCAL_VIDEO_ACTIVE + mRtSdk.getSelfUserInfo().getId()).equals(key) && value == 1) {
                sendEventBusMessage(EventBusType.OnRoomReconnecting.TYPE_LOCAL_VIDEO_STATE, null, value);
            } else {
                sendEventBusMessage(EventBusType.OnRoomReconnecting.TYPE_VIDEO_BROADCASTING_STATE, key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dealWithOnRoomReconnectingAudioData(String key, long value) {
        try {
            // Only this client's own key with value 1 posts an event; other users' audio keys and
            // the value 0 are dropped.
            if ((KEY_AUDIO_ACTIVE + mRtSdk.getSelfUserInfo().getId()).equals(key) && value == 1) {
                sendEventBusMessage(EventBusType.OnRoomReconnecting.TYPE_AUDIO_STATE, null, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChatCallBack(IChatCallBack iChatCallBack) {
        getRtSDK().setChatCallback(iChatCallBack);
    }

    public interface OnUserLeaveListener {
        void onUserLeave(UserInfo userInfo);
    }

    public interface OnSysMsgListener {
        void onSysMsg(String msg);

        void onBraodcastMsg(String msg);

        void onChatMode(int type, String msg);
    }

    public boolean isReconnecting() {
        // True exactly when GenseeUtils.isNetEnable reports no network; it does not track
        // onRoomReconnecting.
        return !GenseeUtils.isNetEnable(mContext);
    }

    public void setOnUserLeaveListener(OnUserLeaveListener onUserLeaveListener) {
        this.onUserLeaveListener = onUserLeaveListener;
    }

    public void setOnSysMsgListener(OnSysMsgListener onSysMsgListener) {
        this.onSysMsgListener = onSysMsgListener;
    }

    public UserInfo getSelfUserInfo() {
        return getRtSDK().getSelfUserInfo();
    }

    /**
     * 公聊消息
     */
    public void chatWithPublic(String name, String message) {
        // A fresh random UUID string is made on each call, so two sends of the same text still
        // differ in that argument; the send result is ignored.
        String chatContent = UUID.randomUUID().toString();
        ChatMsg chatMsg = new ChatMsg(name, message, 0, chatContent);
        getRtSDK().chatWithPublic(chatMsg, new OnTaskRet() {

            @Override
            public void onTaskRet(boolean ret, int retCode, String retMsg) {
            }
        });
    }

    /**
     * 私聊消息
     */
    public void chatWithPersion(String name, String message, long receiverID) {
        String chatContent = UUID.randomUUID().toString();
        // Built the same way as a public message, with the receiver id added before sending; the
        // result is ignored.
        ChatMsg chatMsg = new ChatMsg(name, message, 2, chatContent);
        // 设置接收者id
        chatMsg.setReceiverId(receiverID);
        getRtSDK().chatWithPersion(chatMsg, new OnTaskRet() {

            @Override
            public void onTaskRet(boolean ret, int retCode, String retMsg) {
            }
        });
    }

    @Override
    public void onLottery(byte arg0, String arg1) {
    }

    @Override
    public void onNetworkBandwidth(int arg0, int arg1) {
    }

    @Override
    public void onNetworkReport(byte arg0) {
    }

    @Override
    public void onRoomWebLayoutChange(int arg0) {
    }

    @Override
    public void onErr(int retCode) {
    }

    @Override
    public void onFreeMode(boolean isFreeMode) {
    }

    @Override
    public void onInited(String retMsg) {
    }

    @Override
    public void onJoin(boolean isJoin) {
    }

    @Override
    public void onLessonTimerPaused(boolean isPause) {
    }

    @Override
    public void onLessonTimerStart(long duration) {
    }

    /**
     * Holds the last mute.all value from onRoomData, or 0 after clearMeetingStatus.
     */
    public long getMuteData() {
        return muteData;
    }

    public void setMuteData(long muteData) {
        this.muteData = muteData;
    }


    // 是否允许公有聊天
    private boolean isEnablePublicChat = true;
    public boolean isEnablePublicChat() {
        return isEnablePublicChat;
    }

    public void setEnablePublicChat(boolean enablePublicChat) {
        isEnablePublicChat = enablePublicChat;
    }

    /**
     * onRoomData key whose value names the user whose hand is lowered.
     */
    private static final String KEY_ROOM_HAND_DOWN = "handdown.userid";
    // 是否有电话服务
    private boolean isPhoneAvailable;
    // 是否是视频轮询
    private boolean isVideoPolling = false;

    public boolean isPhoneAvailable() {
        return isPhoneAvailable;
    }

    public void setPhoneAvailable(boolean phoneAvailable) {
        isPhoneAvailable = phoneAvailable;
    }

    public boolean isVideoPolling() {
        return isVideoPolling;
    }

    public void setVideoPolling(boolean videoPolling) {
        isVideoPolling = videoPolling;
    }

    /**
     * 电话服务状态回调
     * @param available 是否可用
     */
    @Override
    public void onRoomPhoneServiceStatus(boolean available) {
        // The availability event carries no data; subscribers read the result through
        // isPhoneAvailable.
        Log(TAG, "onRoomPhoneServiceStatus : " + available);
        // The room's phone availability is kept only when isOnlyCylaTra is true; otherwise it
        // is forced to false. Both paths post 25001.
        if (SharePreferences.getIns().isOnlyCylaTra()){
            // 是否有电话服务
            RtSDKLive.getInstance().setPhoneAvailable(available);
            sendEventBusMessage(EventBusType.OnRoomPhoneListener.TYPE_ROOM_PHONE_AVAILABLE, null, null);
        } else {
            RtSDKLive.getInstance().setPhoneAvailable(false);
            getInstance().sendEventBusMessage(EventBusType.OnRoomPhoneListener.TYPE_ROOM_PHONE_AVAILABLE, null, null);
        }
    }

    /**
     * 电话拨打与挂断状态回调
     * @param phoneNumber 电话号码
     * @param reason 原因
     * @param status 状态
     */
    @Override
    public void onRoomPhoneCallingStatus(String phoneNumber, int reason, int status) {
        boolean startVoiceSwitchActivity = PhoneStatusEvent.getInstance().isStartVoiceSwitchActivity();
        Log(TAG, "onRoomPhoneCallingStatus phoneNumber : " + phoneNumber + "  reason : " + reason + "  status : " + status
                + " isStartVoiceSwitchActivity : " + startVoiceSwitchActivity);
        // While the voice-switch screen is active, the full number, reason and status go out as an
        // event; otherwise only the status is passed to PhoneStatusEvent.
        if (startVoiceSwitchActivity) {
            sendEventBusMessage(EventBusType.OnRoomPhoneListener.TYPE_ROOM_PHONE_CALLING_STATUS, null, new CallingPhoneStatus(phoneNumber, reason, status));
        } else {
            PhoneStatusEvent.getInstance().dealWithPhoneCallBack(status);
        }
    }

    /**
     * 清除状态
     */
    public void clearMeetingStatus() {
        // Resets mute to 0, public chat to allowed and the active-video list; phone availability,
        // video polling and MASTER_ID keep their values.
        setMuteData(0);
        setEnablePublicChat(true);
        clearVideoActiveData();
    }

    /**
     * Every log line in this class goes through here at info level.
     */
    private void Log(String tag, String content) {
        LogUtils.i(tag, content);
    }

}
