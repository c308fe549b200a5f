/*
 * Tracks whether the user's own phone, dialled in as a separate voice participant, is in the
 * meeting. That participant is recognised as the SDK user whose id equals the stored phone number
 * after normalisation. The single shared instance keeps flags that each method reads and writes.
 * Once the caller marks a self-dial, dealWithPhoneCallBack either confirms the call and renames or
 * cancels it and undoes the rename. matchPhoneNumInMeeting and matchPhoneStatusUpdate then report
 * the phone's arrival and its mic changes as event-bus messages. matchPhoneNumOutMeeting,
 * onRoomleave and clearPhoneStatus reset the flags.
 */
package com.cylatra.holder;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusType;
import com.cylatra.holder.chat.impl.ChatImpl;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入语音时，获取用户手机卡号，判断更新用户信息
 * 离开时，判断该手机卡号是否在用户列表
 */
public class PhoneStatusEvent {
    private static final String TAG = "PhoneStatusEvent";
    /**
     * Eagerly created single instance, so the state below lasts across rooms until
     * clearPhoneStatus or the setters reset it.
     */
    private static final PhoneStatusEvent instance = new PhoneStatusEvent();
    /**
     * Audio states already forwarded for the own phone user, newest last. matchPhoneStatusUpdate
     * creates the list lazily and clearPhoneStatus empties it.
     */
    private List<UserInfo> mPhoneInfoList;
    /**
     * Raw flag. Read it through isPhoneInMeeting(), which adds a live check against the SDK user
     * list while the network is up.
     */
    private boolean isPhoneInMeeting = false;
    /**
     * Every match, leave and callback method here does nothing unless this is set.
     */
    private boolean isSelfDialNum = false;
    private boolean isChangeUserData = false;
    private boolean isStartVoiceSwitchActivity = false;
    private boolean isBtnEnable = true;
    /**
     * Holds TIMED_INVALID_NUM after each in or out match and after clearPhoneStatus. isInvalidTime
     * tests for that value.
     */
    private long lastFinishSysMillis = 0L;
    public static final int TIMED_INVALID_NUM = -1;

    private PhoneStatusEvent() {
    }

    public static PhoneStatusEvent getInstance() {
        return instance;
    }

    /**
     * The joining user's id must equal the normalised stored number: stored "0-123" becomes "123"
     * and matches remoteId 123. On a match the phone counts as in the meeting and an event is
     * posted with no payload.
     */
    public void matchPhoneNumInMeeting(long remoteId) {
        if (isSelfDialNum() &&
                getPhoneNumber().equals(String.valueOf(remoteId))) {
            setPhoneInMeeting(true);
            setLastFinishSysMillis(TIMED_INVALID_NUM);
            RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnRoomPhoneListener.TYPE_ROOM_PHONE_IN_MEETING, null, null);
            logInfo("setPhoneInMeeting(true);");
        }
    }

    public String getPhoneNumber() {
        String phoneNum = SharePreferences.getIns().getPhoneNumber();
        // A null stored number becomes "", so the method returns "" instead of throwing. Dashes
        // are removed before the zero checks, so "0-0123" yields "123".
        phoneNum = (phoneNum == null ? "" : phoneNum)
                .replace("-", "");

        // The two identical checks strip at most two leading zeros, letting the result equal
        // String.valueOf of a numeric id. For example, "00123" becomes "123", while "000123" keeps
        // one zero.
        if (phoneNum.startsWith("0")) {
            phoneNum = phoneNum.substring(1, phoneNum.length());
        }
        if (phoneNum.startsWith("0")) {
            phoneNum = phoneNum.substring(1, phoneNum.length());
        }

        return phoneNum;
    }

    public void joinMeetingRenameUserData() {
        logInfo("joinMeetingRenameUserData isChangeUserData : " + isChangeUserData + " isSelfDialNum : " + isSelfDialNum);
        // Both flags must be set. dealWithPhoneCallBack reaches this on result 3 only after
        // confirming isSelfDialNum.
        if (PhoneStatusEvent.getInstance().isChangeUserData()) {
            if (PhoneStatusEvent.getInstance().isSelfDialNum()) {
                RtSdk rtSDK = RtSDKLive.getInstance().getRtSDK();
                // Keeps the login nickname and passes the normalised number as the third argument,
                // the same slot the leave paths clear with "".
                rtSDK.roomRename(rtSDK.getSelfUserInfo().getId(), SharePreferences.getIns().getLoginNick(), PhoneStatusEvent.getInstance().getPhoneNumber(), null);
            }
        }
    }

    public void matchPhoneNumOutMeeting(long remoteId) {
        String cardNum = getPhoneNumber();
        cardNum = cardNum == null ? "" : cardNum;

        // Same comparison as matchPhoneNumInMeeting. Both flags are cleared before the
        // out-of-meeting event is posted, so listeners see the reset state.
        if (isSelfDialNum() && cardNum.equals(String.valueOf(remoteId))) {
            setPhoneInMeeting(false);
            setSelfDialNum(false);
            RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnRoomPhoneListener.TYPE_ROOM_PHONE_OUT_MEETING, null, null);

            UserInfo selfUserInfo = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
            // Keeps the current display name but empties the third argument, undoing
            // joinMeetingRenameUserData.
            RtSDKLive.getInstance().getRtSDK().roomRename(selfUserInfo.getId(), selfUserInfo.getName(), "", null);

            logInfo("setPhoneInMeeting(false);");
            setLastFinishSysMillis(TIMED_INVALID_NUM);
        }
    }

    public void onRoomleave() {
        String phoneNum = SharePreferences.getIns().getPhoneNumber();
        // The raw stored number, dashes and zeros included, is what roomCancelCalling receives.
        // With no number stored, nothing is reset.
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        if (isSelfDialNum()) {
            // Flags are cleared before the SDK calls, so a later dealWithPhoneCallBack returns at
            // its first check.
            setPhoneInMeeting(false);
            setSelfDialNum(false);

            RtSDKLive.getInstance().getRtSDK().roomCancelCalling(phoneNum, null);

            RtSDKLive.getInstance().getRtSDK().roomRename(RtSDKLive.getInstance().getRtSDK().getSelfUserInfo().getId(), SharePreferences.getIns().getLoginNick(), "", null);
            logInfo("onRoomleave ..roomCancelCalling num : " + phoneNum);
        }
    }

    /**
     * 用于避免收到打开或者关闭手机状态之后用户列表信息不一致：
     * 例如
     * user1 open
     * user1 close
     * user1 open
     * <p>
     * 用户列表中收到的消息
     * user1 close
     * user1 open
     */
    public void matchPhoneStatusUpdate(UserInfo userInfo) {
        // isPhoneInMeeting() may query the SDK user list, so updates are ignored unless the phone
        // user is currently listed.
        if (isPhoneInMeeting()) {
            if (userInfo != null) {
                if (mPhoneInfoList == null) {
                    mPhoneInfoList = new ArrayList<>();
                }
                String cardNum = getInstance().getPhoneNumber();

                cardNum = cardNum == null ? "" : cardNum;
                // Only the user whose id equals the normalised number is tracked.
                if (cardNum.equals(String.valueOf(userInfo.getId()))) {
                    // An event goes out only when the audio state differs from the last one
                    // forwarded. For example, open, open, close forwards open then close. The
                    // first update is always forwarded.
                    if (mPhoneInfoList.size() > 0) {
                        UserInfo info = mPhoneInfoList.get(mPhoneInfoList.size() - 1);
                        boolean isMicOpen = info.IsAudioOpen();
                        if (userInfo.IsAudioOpen() != isMicOpen) {
                            sendMsg(userInfo);
                        }
                    } else {
                        sendMsg(userInfo);
                    }
                }
            }
        }
    }

    private void sendMsg(UserInfo userInfo) {
        // Only the last entry is ever compared, and the list grows by one per forwarded change
        // until clearPhoneStatus.
        mPhoneInfoList.add(userInfo);
        if (userInfo.IsAudioOpen()) {
            logInfo("matchPhoneStatusUpdate open mic event...");
            RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_VIDEO_OPEN_MIC, null, null);
        } else {
            logInfo("matchPhoneStatusUpdate close mic event...");
            RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_VIDEO_CLOSE_MIC, null, null);
        }
    }

    /**
     * Leaves isChangeUserData, isBtnEnable and isStartVoiceSwitchActivity unchanged.
     */
    public void clearPhoneStatus() {
        if (mPhoneInfoList != null) {
            mPhoneInfoList.clear();
        }
        setLastFinishSysMillis(TIMED_INVALID_NUM);
        setPhoneInMeeting(false);
        setSelfDialNum(false);
    }

    /**
     * The button is re-enabled for any result while a self-dial is pending. Result 3 keeps the
     * call and applies the rename; any other value cancels the call and clears the rename.
     */
    public void dealWithPhoneCallBack(int result) {
        if (!PhoneStatusEvent.getInstance().isSelfDialNum()) {
            return;
        }

        PhoneStatusEvent.getInstance().setBtnEnable(true);

        if (result != 3) {
            logInfo("start --  setSelfDialNum  setChangeUserData");
            PhoneStatusEvent.getInstance().setSelfDialNum(false);
            PhoneStatusEvent.getInstance().setChangeUserData(false);
            logInfo("end --  setSelfDialNum  setChangeUserData");
            RtSdk rtSDK = RtSDKLive.getInstance().getRtSDK();
            rtSDK.roomCancelCalling(SharePreferences.getIns().getPhoneNumber(), null);
            rtSDK.roomRename(rtSDK.getSelfUserInfo().getId(), SharePreferences.getIns().getLoginNick(), "", null);
            logInfo("dealWithPhoneCallBack roomCancelCalling");
        } else if (result == 3) {
            PhoneStatusEvent.getInstance().joinMeetingRenameUserData();
            logInfo("dealWithPhoneCallBack joinMeetingRenameUserData");
        }
    }

    public boolean isMyselfPhoneNumber(Context context) {
        // getLine1Number may return null, which gives false. The stored value is compared as
        // stored, without getPhoneNumber's stripping.
        String myphoneNum = ((TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        String phoneNum = SharePreferences.getIns().getPhoneNumber();

        phoneNum = phoneNum == null ? "" : phoneNum;
        boolean flag;
        flag = phoneNum.equals(myphoneNum);
        logInfo("isMyselfPhoneNumber : " + flag);
        return flag;
    }

    public boolean isConstainsHostInfo() {
        // Scans the chat module's user list rather than the SDK's getAllUsers, stopping at the
        // first host.
        List<UserInfo> users = ChatImpl.getInstance().getUsers();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).IsHost()) {
                logInfo("isConstainsHostInfo : true");
                return true;
            }
        }
        logInfo("isConstainsHostInfo : false");
        return false;
    }

    /**
     * 判断电话号码是否在会议中
     */
    public boolean isNumberInMeeting(String phoneNum) {
        // phoneNum must be non-null. "12-34" is parsed as id 1234. A parsed value of 0 returns
        // false without scanning.
        String phone = phoneNum.replace("-", "");

        long num = StringUtil.parseLong(phone);

        if (num != 0) {
            List<UserInfo> users = RtSDKLive.getInstance().getRtSDK().getAllUsers();
            for (UserInfo u : users) {
                if (num == u.getId())
                    return true;
            }
        }
        return false;
    }

    public boolean isPhoneNumInUserInfo() {
        RtSdk rtSDK = RtSDKLive.getInstance().getRtSDK();
        //检查手机号（userdata）是否在在会中

        // 判断是否存在号码的userData，存在该号码即存在会中（ps：ID不唯一,即号码作为ID）
        boolean isPhoneInMeeting = true;
        UserInfo userInfo = rtSDK.getSelfUserInfo();

        if (userInfo != null) {
            // The self user's userData is read as a number that doubles as another user's id. The
            // result is false with no self user, empty data, or no user with that id.
            String userData = StringUtil.getUserDataRefUserInfo(userInfo);

            if (TextUtils.isEmpty(userData)) {
                isPhoneInMeeting = false;
            } else {
                userData = userData.replace("-", "");
                long userId = StringUtil.parseLong(userData);

                if (rtSDK.getUserById(userId) == null) {
                    isPhoneInMeeting = false;
                }
            }
        } else {
            isPhoneInMeeting = false;
        }
        logInfo("isPhoneNumInUserInfo flag : " + isPhoneInMeeting);
        return isPhoneInMeeting;
    }

    /**
     * 获取上一次结束时：0、重启； < 0 : 取消回呼； > 0 离会时系统毫秒
     */
    public boolean isInvalidTime() {
        // True only for -1, not for 0 or other negatives.
        return TIMED_INVALID_NUM == getLastFinishSysMillis();
    }

    public boolean isPhoneInMeeting() {
        // While the network is up, the stored flag must also pass isPhoneNumInUserInfo. Offline,
        // the stored flag is returned alone.
        if (GenseeUtils.isNetEnable(NetMettingApplication.getAppContext())) {
            return isPhoneInMeeting && isPhoneNumInUserInfo();
        }
        return isPhoneInMeeting;
    }

    public void setPhoneInMeeting(boolean phoneInMeeting) {
        isPhoneInMeeting = phoneInMeeting;
    }

    public long getLastFinishSysMillis() {
        return lastFinishSysMillis;
    }

    public void setLastFinishSysMillis(long lastFinishSysMillis) {
        this.lastFinishSysMillis = lastFinishSysMillis;
    }

    public boolean isSelfDialNum() {
        return isSelfDialNum;
    }

    public void setSelfDialNum(boolean selfDialNum) {
        logInfo("setSelfDialNum isSelfDialNum : " + selfDialNum);
        isSelfDialNum = selfDialNum;
    }

    public boolean isChangeUserData() {
        return isChangeUserData;
    }

    public void setChangeUserData(boolean changeUserData) {
        isChangeUserData = changeUserData;
    }

    public boolean isStartVoiceSwitchActivity() {
        return isStartVoiceSwitchActivity;
    }

    public void setStartVoiceSwitchActivity(boolean startVoiceSwitchActivity) {
        isStartVoiceSwitchActivity = startVoiceSwitchActivity;
    }

    public boolean isBtnEnable() {
        return isBtnEnable;
    }

    public void setBtnEnable(boolean btnEnable) {
        isBtnEnable = btnEnable;
    }

    private void logInfo(String msg) {
        LogUtils.i(TAG, msg);
    }
}
