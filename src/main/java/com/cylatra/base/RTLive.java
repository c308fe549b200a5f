/*
 * Wraps the Gensee RtSimpleImpl room SDK as a process-wide singleton that tracks join state and
 * audio and video flags, and relays room callbacks to the app. SDK callbacks arrive in the
 * overridden on* methods. Some are forwarded to optional listener interfaces set through setters;
 * others are posted as numbered EventBusObject messages through sendEventBusMessage. Room status
 * is kept in an AtomicInteger and moves through the S_* constants: the join methods set
 * S_JOIN_BEGIN, onRoomJoin sets S_JOINED or S_IDLE, reconnect and leave set their own states, and
 * onRelease returns to S_IDLE. initResource must supply a Context before any callback that loads
 * string resources.
 */
package com.cylatra.base;

import android.content.Context;
import android.util.Log;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IVoteCallBack;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.cylatra.R;
import com.cylatra.entity.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

public class RTLive extends RtSimpleImpl {

    private static final String TAG = "RTLive";
    private static RTLive ins = null;
    /**
     * Bit flags combined in avFlag. Each is a distinct power of two, so they can be set and
     * cleared independently; for example, JOIN|MICAVAILABLE = 3 and adding MIC_OPENED gives 7.
     */
    private static final int AUIDO_JOIN = 1;
    private static final int AUIDO_MICAVAILABLE = 2;
    private static final int AUIDO_MIC_OPENED = 4;
    private static final int AUIDO_MIC_REOPEN = 8;
    private static final int VIDEO_START = 16;

    private Context context;
    private UserInfo self;

    /**
     * Room data key of the asker slot this client currently holds, or null when it holds none.
     * onRoomData sets and clears it, and audioCloseMic reads it.
     */
    private String askeIdx = null;
    /**
     * System time in milliseconds when the mic last opened; reset to 0 when it closes, and
     * returned by getSpeekStart.
     */
    private long speekTime = 0;

    private int avFlag = 0;

    /**
     * An AtomicInteger, so a status set on one thread is seen by readers on another. S_IDLE is a
     * compile-time constant, so it already holds 1 here even though it is declared below.
     */
    private AtomicInteger status = new AtomicInteger(S_IDLE);

    public final static int S_IDLE = 1;// 初始化状态
    public final static int S_JOIN_BEGIN = 2;
    public final static int S_JOINED = 3;
    public final static int S_RECONNECTING = 4;
    public final static int S_EXIT_BEGIN = 5;// 退出中间状态

    /**
     * Each listener type holds at most one instance, in the fields below. A setter replaces the
     * current one, and passing null stops forwarding for that event.
     */
    public static interface OnUserJoinListener {
        void onUserJoin(UserInfo user);
    }

    public static interface OnUserLeaveListener {
        void onUserLeave(UserInfo user);
    }

    public static interface OnSysMsgListener {
        void onSysMsg(String message);

        void onChatMode(int Mode, String message);

        void onBraodcastMsg(String string);
    }

    public static interface OnRollcallListener {
        void onRollcall(int timeout);
    }

    public static interface OnUpgradeListener {
        void onUpgradeApp(String url);
    }

    public interface OnLotteryListener {
        void onLottery(byte bType, String sUserList);
    }

    public interface OnQaImplListener {
        void onRoomReconnection();
    }

    private OnUserJoinListener onUserJoinListener;
    private OnUserLeaveListener onUserLeaveListener;
    private OnSysMsgListener onSysMsgListener;
    private OnRollcallListener onRollcallListener;
    private OnUpgradeListener onUpgradeListener;
    private OnLotteryListener onLotteryListener;

    /**
     * Private, so instances come only from getIns.
     */
    private RTLive() {
    }

    public void setOnUserJoinListener(OnUserJoinListener onUserJoinListener) {
        this.onUserJoinListener = onUserJoinListener;
    }

    public void setOnUserLeaveListener(OnUserLeaveListener onUserLeaveListener) {
        this.onUserLeaveListener = onUserLeaveListener;
    }

    public void setOnUpgradeListener(OnUpgradeListener listener) {
        this.onUpgradeListener = listener;
    }

    public void setOnRollcallListener(OnRollcallListener listener) {
        this.onRollcallListener = listener;
    }

    public void setOnLotteryListener(OnLotteryListener listener) {
        this.onLotteryListener = listener;
    }

    public void setOnSysMsgListener(OnSysMsgListener onSysMsgListener) {
        this.onSysMsgListener = onSysMsgListener;
    }

    /**
     * Creates the instance lazily and checks for null again inside the class lock, so a thread
     * that waited on the lock does not create a second instance.
     */
    public static RTLive getIns() {
        if (ins == null) {
            synchronized (RTLive.class) {
                if (ins == null) {
                    ins = new RTLive();
                    GenseeLog.d(TAG, "getIns ins = " + ins.hashCode());
                }
            }
        }

        return ins;
    }

    /**
     * onGetContext hands this context to the SDK. onChatMode, onQaEnable and onRoomPublish also
     * use it to load strings, so it must be set before those callbacks fire.
     */
    public void initResource(Context context) {
        this.context = context;
    }

    public UserInfo getSelf() {
        return self;
    }

    public UserInfo getUserById(long userId) {
        return getRtSdk().getUserById(userId);
    }

    @Override
    public void onJoin(boolean bSuccess) {

    }

    @Override
    public Context onGetContext() {
        return context;
    }

    /********************** 发布模块开始 *****************************/

    @Override
    protected void onVideoStart() {
        // Video start and end only toggle the VIDEO_START bit, which isVideoStart reads; the audio
        // bits are left untouched.
        avFlag |= VIDEO_START;
    }

    @Override
    protected void onVideoEnd() {
        avFlag &= ~VIDEO_START;
    }

    public void setChatCallBack(IChatCallBack chatCallBack) {
        getRtSdk().setChatCallback(chatCallBack);
    }

    public void setQaCallBack(IQACallback qaCallback) {
        getRtSdk().setQACallback(qaCallback);
    }

    public void setVoteCallback(IVoteCallBack voteCallback) {
        getRtSdk().setVoteCallback(voteCallback);
    }

    /********************** 房间事件开始 *****************************/
    @Override
    public void onRoomJoin(int nRet, UserInfo userInfo) {
        super.onRoomJoin(nRet, userInfo);
        // A result code of 0 means success, and any other code returns the status to idle. self is
        // stored in either case, and the code is posted as message 1000 for screens waiting on the
        // join.
        setStatus(nRet == 0 ? S_JOINED : S_IDLE);
        self = userInfo;
        sendEventBusMessage(1000, null, nRet);
    }

    @Override
    public void onInit(boolean success) {
        Log.i("Test", "onInit 直播间初始化响应:" + success);
        super.onInit(success);
    }

    @Override
    public void onRoomUserUpdate(UserInfo userInfo) {
        super.onRoomUserUpdate(userInfo);
        if (userInfo != null && self != null && self.getId() == userInfo.getId()) {
            if (userInfo.IsHandup()) {
                userInfo.IsHandup();
            }
        }
    }

    @Override
    public void onRoomUserLeave(UserInfo userInfo) {
        super.onRoomUserLeave(userInfo);
        if (onUserLeaveListener != null) {
            onUserLeaveListener.onUserLeave(userInfo);
        }
    }

    /**
     * Holds the last value handled by onRoomPublish and starts at 0. It lets a 1 that follows a 3
     * be reported as a resume rather than as the living message.
     */
    private int nPublishStatus = 0;

    @Override
    public void onRoomUserJoin(UserInfo userInfo) {
        super.onRoomUserJoin(userInfo);

        if (onUserJoinListener != null) {
            onUserJoinListener.onUserJoin(userInfo);
        }
    }

    @Override
    public void onChatMode(int nChatMode) {
        super.onChatMode(nChatMode);
        if (onSysMsgListener != null) {
            // Only modes 0 and 1 produce a message; other modes still reach super but are not
            // forwarded.
            if (nChatMode == 0) {
                onSysMsgListener.onChatMode(
                        nChatMode,
                        context.getResources().getString(
                                R.string.chat_publicchat_close));
            } else if (nChatMode == 1) {
                onSysMsgListener.onChatMode(
                        nChatMode,
                        context.getResources().getString(
                                R.string.chat_publicchat_open));
            }
        }
    }

    /**
     * Sends a localized Q&A enabled or disabled notice as a broadcast. The string is loaded even
     * when no listener is set, so context must already be set.
     */
    public void onQaEnable(boolean bQaEnable) {
        String sQa = context.getResources().getString(
                bQaEnable ? R.string.qa_enable : R.string.qa_unenable);
        if (onSysMsgListener != null) {
            onSysMsgListener.onBraodcastMsg(sQa);
        }
    }

    public void chatWithPublic(String txt, String rich) {
        getRtSdk().chatWithPublic(txt, rich, null);
    }

    public void chatWithPersion(String txt, String rich, long userId) {
        getRtSdk().chatWithPersion(txt, rich, userId, null);
    }

    public void sendQaMsg(String str) {
        getRtSdk().qaAddQuestion(str, null);
    }

    public void roomRollcallAck() {
        getRtSdk().roomRollcallAck(null);
    }

    @Override
    public void leave(boolean bPublish) {
        // All audio and video flags are cleared before leaving, so no pending REOPEN survives into
        // a later join. The status stays S_EXIT_BEGIN until onRelease.
        avFlag = 0;
        setStatus(S_EXIT_BEGIN);
        super.leave(bPublish);
    }

    @Override
    protected void onRelease(int reason) {
        // Release clears the flags, returns to S_IDLE and posts message 1001 carrying the release
        // reason.
        avFlag = 0;
        setStatus(S_IDLE);
        sendEventBusMessage(1001, null, reason);
    }

    public void cardSubmit(int[] cardItems) {
        getRtSdk().cardSubmit(cardItems, null);
    }

    @Override
    public void onRoomPublish(State publish) {
        // Each publish value picks one resource: 0 livebegin, 2 livestop and 3 livepause. For
        // example, after a 3 (sent as a broadcast), a 1 broadcasts liveresume; after any other
        // value, a 1 sends living as a system message.
        int nValue = publish.getValue();
        if (null != onSysMsgListener) {
            if (nValue == 0) {
                int resId = R.string.chat_system_msg_livebegin;
                onSysMsgListener.onSysMsg(context.getResources().getString(
                        resId));
            } else if (nValue == 1) {
                int resId = R.string.chat_system_msg_living;
                if (nPublishStatus == 3) {
                    resId = R.string.chat_system_msg_liveresume;
                    onSysMsgListener.onBraodcastMsg(context.getResources()
                            .getString(resId));
                } else
                    onSysMsgListener.onSysMsg(context.getResources().getString(
                            resId));// 直播
            } else if (nValue == 2) {
                int resId = R.string.chat_system_msg_livestop;
                onSysMsgListener.onSysMsg(context.getResources().getString(
                        resId));
            } else if (nValue == 3) {
                int resId = R.string.chat_system_msg_livepause;
                onSysMsgListener.onBraodcastMsg(context.getResources()
                        .getString(resId));
            }
        }
        // Recorded after the messages are sent, so the check against 3 above compares with the
        // previous value.
        nPublishStatus = nValue;
    }

    public boolean isReconnecting() {
        return getStatus() == S_RECONNECTING;
    }

    @Override
    public void onRoomData(String key, long value) {
        GenseeLog.d(TAG, "onRoomData key = " + key + "value = " + value);
        // Only the four asker slots matter. A value of 0 frees a slot, and closes the mic and
        // forgets the slot only if it is the slot this client holds; a value equal to the own id
        // opens the mic, lowers the hand and records the slot. self must already be set by onRoomJoin.
        if ("user.asker".equals(key)
                || "user.asker.1".equals(key)
                || "user.asker.2".equals(key)
                || "user.asker.3".equals(key)) {

            if (value == 0) {
                if (key.equals(askeIdx)) {
                    getRtSdk().audioCloseMic(null);
                    askeIdx = null;
                }
            } else {
                if (value == self.getId()) {
                    openMic();
                    getRtSdk().roomHanddown(false, null);
                    askeIdx = key;
                }
            }
        }
    }

    @Override
    public void onRoomReconnecting() {
        setStatus(S_RECONNECTING);
        // An open mic is closed for the reconnect and marked REOPEN, so it is opened again once
        // audio join and mic availability are both confirmed anew.
        avFlag &= ~(AUIDO_JOIN | AUIDO_MICAVAILABLE);
        if ((avFlag & AUIDO_MIC_OPENED) == AUIDO_MIC_OPENED) {
            avFlag |= AUIDO_MIC_REOPEN;
            avFlag = avFlag & ~AUIDO_MIC_OPENED;
            getRtSdk().audioCloseMic(null);
        }
        super.onRoomReconnecting();
    }

    @Override
    public void onLottery(byte bType, String userList) {
        if (onLotteryListener != null) {
            onLotteryListener.onLottery(bType, userList);
        }
    }

    /********************** 房间事件结束 *****************************/

    /********************** 音视频事件开始 *****************************/

    private OnVideoDataCallBack mVideoDataCallBack;

    @Override
    public void onVideoDataRender(long userId, int frameWidth, int frameHeight,
                                  int imageWidth, float fps, byte[] data) {
        Log.i("Test", "onVideoDataRender  视频数据回调");
        if (null != mVideoDataCallBack) {
            mVideoDataCallBack.onVideoDataRender(userId, frameWidth,
                    frameHeight, imageWidth, fps, data);
        }
    }

    private OnAsDataCallBack mAsDataCallBack;

    @Override
    public void onAsData(byte[] argb, int width, int height) {
        Log.i("Test", "onAsData  桌面共享回调");
        if (null != mAsDataCallBack) {
            mAsDataCallBack.setAsData(argb, width, height);
        }
    }

    @Override
    public void onAudioJoinConfirm(boolean flag) {
        // Sets the JOIN bit and tries a reopen if mic availability is already known.
        // onAudioMicAvailable makes the mirror check, so whichever of the two confirmations
        // arrives second calls reOpenMic. A false flag changes nothing.
        if (flag) {
            avFlag |= AUIDO_JOIN;
            if ((avFlag & AUIDO_MICAVAILABLE) == AUIDO_MICAVAILABLE) {
                reOpenMic();
            }
        }
    }

    @Override
    public void onAudioMicAvailable(boolean isAvailable) {
        if (isAvailable) {
            avFlag |= AUIDO_MICAVAILABLE;
            if ((avFlag & AUIDO_JOIN) == AUIDO_JOIN) {
                reOpenMic();
            }
        }
    }

    @Override
    public void onAudioLevel(int level, long userId) {
        // Only this client's own level is posted, as message 1006 carrying the level. Levels for
        // other users are dropped, and nothing is posted before self is set.
        if (null != self && userId == self.getId()) {
            sendEventBusMessage(1006, null, level);
        }
    }

    @Override
    public void onAudioMicClosed() {
        GenseeLog.d(TAG, "onAudioMicClosed");
        // Clears the opened bit and the speaking time. Message 1005 is posted only while joined,
        // so a mic that closes during reconnect or exit sends no event.
        avFlag = avFlag & ~AUIDO_MIC_OPENED;
        speekTime = 0;
        if (isJoin())
            sendEventBusMessage(1005, null, null);
    }

    @Override
    public void onAudioMicOpened() {
        avFlag |= AUIDO_MIC_OPENED;//标记麦克风已打开
        speekTime = System.currentTimeMillis();//记录开始发言的时间
        sendEventBusMessage(1004, null, null);
    }

    @Override
    public void onVideoCameraOpened() {
        // Camera opening and closing are only posted, as 1002 and 1003; no flag is kept for them.
        sendEventBusMessage(1002, null, null);
    }

    @Override
    public void onVideoCameraClosed() {
        sendEventBusMessage(1003, null, null);
    }

    private void reOpenMic() {
        // Opens the mic only if it was open before a reconnect. REOPEN is cleared first, so a
        // repeated confirmation does not open the mic a second time.
        if ((avFlag & AUIDO_MIC_REOPEN) == AUIDO_MIC_REOPEN) {
            avFlag = avFlag & ~AUIDO_MIC_REOPEN;
            openMic();
        }
    }

    public void openMic() {
        getRtSdk().audioOpenMic(null);
    }

    public void closeMic() {

        getRtSdk().audioCloseMic(null);
    }

    public void openCamera() {
        getRtSdk().videoOpenCamera(null);
    }

    public void closeCamera() {
        getRtSdk().videoCloseCamera(null);
    }

    public long getSpeekStart() {
        return speekTime;
    }

    /********************** 音视频事件结束 *****************************/

    /********************** 房间杂项 *****************************/
    @Override
    public void onRoomBroadcastMsg(String str) {
        if (onSysMsgListener != null) {
            onSysMsgListener.onBraodcastMsg(str);
        }
        super.onRoomBroadcastMsg(str);
    }

    @Override
    public void onRoomRollcall(int timeout) {
        if (onRollcallListener != null) {
            onRollcallListener.onRollcall(timeout);
        }
    }

    @Override
    public void OnUpgradeNotify(String url) {
        // An empty URL is not forwarded to the upgrade listener.
        if (onUpgradeListener != null && !"".equals(url)) {
            onUpgradeListener.onUpgradeApp(url);
        }
    }

    public IDCInfo[] roomIDCGetList() {
        return getRtSdk().getIDCs();
    }

    public String roomIDCGetCurrent() {
        return getRtSdk().getCurIDC();
    }

    public void roomIDCSetCurrent(String idc) {
        getRtSdk().setCurIDC(idc, null);
    }

    /********************** 房间状态 *****************************/
    public int getStatus() {
        return status.get();
    }

    private void setStatus(int status) {
        this.status.set(status);
    }

    public boolean isJoin() {
        return getStatus() == S_JOINED;
    }

    public boolean isVideoStart() {
        return (avFlag & VIDEO_START) == VIDEO_START;
    }

    public void joinWithLaunchCode(String launchCode) {

        // The status is set before the SDK call, so isJoin stays false until onRoomJoin reports
        // the result. null is passed as the first argument to super.
        setStatus(S_JOIN_BEGIN);
        super.joinWithLaunchCode(null, launchCode);
    }

    public void joinWithParam(String paramString) {
        setStatus(S_JOIN_BEGIN);
        super.joinWithParam(null, paramString);
    }

    public void audioCloseMic() {
        // When this client holds an asker slot, it closes the mic by setting that slot to 0. When
        // that change reaches onRoomData, the mic is closed there and askeIdx is cleared. Without
        // a slot, the mic is closed directly.
        if (askeIdx != null)
            getRtSdk().roomSetData(askeIdx, 0, null);
        else
            getRtSdk().audioCloseMic(null);
    }

    public static interface OnAsDataCallBack {
        void setAsData(byte[] argb, int width, int height);
    }

    public static interface OnVideoDataCallBack {
        void onVideoDataRender(long userId, int frameWidth, int frameHeight,
                               int imageWidth, float fps, byte[] data);
    }

    public void setOnAsInterface(OnAsDataCallBack asDataSet) {
        mAsDataCallBack = asDataSet;
    }

    public void setOnVideoDataCallBack(OnVideoDataCallBack callBack) {
        mVideoDataCallBack = callBack;
    }

    /********************** 文档模块 *****************************/
    public void setDocCallback(IDocCallBack docCallBack) {
        getRtSdk().setDocCallback(docCallBack);
    }

    /**
     * Wraps the type, text and payload in a new EventBusObject and posts it on the default bus.
     * Receivers such as onEventMainThread handlers switch on the type.
     */
    public void sendEventBusMessage(int messageType, String strInfo, Object obj) {
        EventBusObject eventBusObject = new EventBusObject();
        eventBusObject.setType(messageType);
        eventBusObject.setStrInfo(strInfo);
        eventBusObject.setObj(obj);
        EventBus.getDefault().post(eventBusObject);
    }
}
