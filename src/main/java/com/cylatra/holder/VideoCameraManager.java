/*
 * Keeps an ordered list of at most four user ids whose camera video is shown. The presenter comes
 * first, then the host (or the host first when no presenter is listed), then other users in
 * arrival order. Joins and role changes go through addId, which reorders and trims the list
 * locally and then calls activeVideo. On the host's client, activeVideo announces the head id as
 * the active video through the SDK and room data, and caches the listed users for updateId. Other
 * public methods close a chosen video through the SDK at four videos, hand the presenter role to
 * the host, and clear room data on leave.
 */
package com.cylatra.holder;

import android.text.TextUtils;

import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.cylatra.base.RtSDKLive;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Video需要的列表：
 * 支持第一个位置为主讲者的视频、第二个为主持人的屏幕，其余的Video从前往后，统一由SDK内部管理，用户不作管理
 * （例如，开启本地视频时，本地视频属于其余的Video，即需排列在主讲者的视频或者主持人屏幕后面）
 */
public class VideoCameraManager {
    private static final String TAG = "VideoCameraManager";
    private static final VideoCameraManager instance = new VideoCameraManager();
    /**
     * Cap on list length. addId evicts one entry whenever an insertion pushes the size past it.
     */
    private static final int MAX_VIDEO_CAMERA_INDEX = 4;
    /**
     * Ids in slot order. The remove(long) calls box the id, so they remove by value, not by index.
     */
    private List<Long> mActiveIdList = new ArrayList<>();
    /**
     * UserInfo for each listed id in the same order, rebuilt only by activeVideo on a host client.
     */
    private List<UserInfo> mInfoList = new ArrayList<>();
    /**
     * Id last announced by activeVideo, or -1. Lets activeVideo skip repeats and roomDataNoActive
     * decide whether to clear.
     */
    private long mActiveId = -1;

    private VideoCameraManager() {
    }

    public static VideoCameraManager getInstance() {
        return instance;
    }

    /**
     * Every user with open video goes through addId in SDK order, so the ordering and cap rules
     * apply. addId drops existing copies, so a repeat call does not duplicate ids.
     */
    public void initVideoActiveList() {
        List<UserInfo> users = RtSDKLive.getInstance().getRtSDK().getAllUsers();
        if (users == null)
            return;
        for (UserInfo info : users) {
            if (info != null && info.IsVideoOpen()) {
                addId(info.getId());
            }
        }
    }

    public void clearIdList(){
        mActiveIdList.clear();
        // Resetting this makes the next activeVideo announce the head even if it is the same id.
        mActiveId = -1;
    }

    public void add(long activeId) {
        mActiveIdList.contains(activeId);
        RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();

        // Ids equal to this constant are ignored; any other id is placed by addId.
        if (activeId != 9151314442816847872L) {
            addId(activeId);
        }

        Log(TAG, TAG + " add mActiveIdList: " + mActiveIdList);
    }

    /**
     * Only listed users with open video are considered. Their current SDK role is compared with
     * each cached entry's role, and the first mismatch re-inserts the user into its new slot.
     */
    public void updateId(UserInfo userInfo) {
        if (userInfo.IsVideoOpen()) {
            long userId = userInfo.getId();

            if (mActiveIdList.contains(userId)) {
                UserInfo info = RtSDKLive.getInstance().getRtSDK().getUserById(userId);
                for (int i = 0; i < mInfoList.size(); i++) {
                    UserInfo u = mInfoList.get(i);
                    // 解决从主讲人状态变为普通状态，视频排列位置不正确的问题
                    if (info.getRole() != u.getRole()) {
                        addId(userInfo.getId());
                        break;
                    }
                }
            }
        }
    }

    private void addId(long id) {
        // Removing the existing copy turns a repeat add into a move, so an id never appears twice.
        if (mActiveIdList.contains(id)) {
            mActiveIdList.remove(id);
        }
        RtSdk rtSDK = RtSDKLive.getInstance().getRtSDK();

        // The id must map to a known user, since its flags are read without a null check. A user
        // who is both host and presenter is placed as host.
        UserInfo uInfo = rtSDK.getUserById(id);
        if (uInfo.IsHost()) {
            // [P, A, B, C] plus host H gives [P, H, A, B, C]. Size 5 exceeds the cap, so index 2
            // (A) is dropped, leaving [P, H, B, C].
            if (hasPresentor(rtSDK)) {
                mActiveIdList.add(1, id);
                if (mActiveIdList.size() > MAX_VIDEO_CAMERA_INDEX) {
                    roomCloseUserVideo(mActiveIdList.get(2), rtSDK);
                }
            } else {
                mActiveIdList.add(0, id);
                if (mActiveIdList.size() > MAX_VIDEO_CAMERA_INDEX) {
                    roomCloseUserVideo(mActiveIdList.get(1), rtSDK);
                }
            }

        } else if (uInfo.IsPresentor()) {
            mActiveIdList.add(0, id);
            // [H, A, B, C] plus presenter P gives [P, H, A, B, C]. A host is listed, so index 2
            // (A) goes; without a host, index 1 would go.
            if (mActiveIdList.size() > MAX_VIDEO_CAMERA_INDEX) {
                // 判断主持人，并将主持人往后排，后面的都是People
                if(hasHost(rtSDK)){
                    roomCloseUserVideo(mActiveIdList.get(2), rtSDK);
                }else{
                    roomCloseUserVideo(mActiveIdList.get(1), rtSDK);
                }
            }
        }

        if ((!uInfo.IsHost()) && (!uInfo.IsPresentor())) {
            mActiveIdList.add(id);
            if (mActiveIdList.size() > MAX_VIDEO_CAMERA_INDEX) {
                // Drops the oldest ordinary user: [P, H, A, B] plus C becomes [P, H, B, C].
                for (int i = 0; i < mActiveIdList.size(); i++) {
                    UserInfo listed = rtSDK.getUserById(mActiveIdList.get(i));
                    if (!listed.IsHost() && !listed.IsPresentor()) {
                        roomCloseUserVideo(mActiveIdList.get(i), rtSDK);
                        break;
                    }
                }
            }
        }
        activeVideo(rtSDK);
    }

    public void removeId(long id) {
        RtSdk rtSDK = RtSDKLive.getInstance().getRtSDK();
        mActiveIdList.remove(id);
        Log(TAG, "removeId : " + id);
        // Clearing the remembered id means this user is announced again if it returns to the head.
        if (mActiveId == id)
            mActiveId = -1;
        activeVideo(rtSDK);
    }

    private void activeVideo(RtSdk rtSdk) {
        // 限制只有主持人才可以roomActiveVideo
        if (!isMySelfHost())
            return;

        // The head is announced both through videoActive and as the room.video.active value.
        // Nothing is sent when the head is unchanged or the list is empty.
        if (mActiveIdList.size() > 0) {
            final long id = mActiveIdList.get(0);
            if (mActiveId == id)
                return;

            mActiveId = id;
            rtSdk.videoActive(id, true, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean b, int i, String s) {
                    Log(TAG, "activeVideo ret : " + b + " active video id : " + id);
                }
            });

            Log(TAG, "roomSetData room.video.active id : " + id);
            rtSdk.roomSetData(RtSDKLive.ROOM_VIDEO_ACTIVE, id, null);
        }
        // Not reached on a non-host client, so there mInfoList keeps its previous contents for
        // updateId.
        mInfoList.clear();
        for (int i = 0; i < mActiveIdList.size(); i++) {
            UserInfo userInfo = rtSdk.getUserById(mActiveIdList.get(i));

            mInfoList.add(userInfo);
        }
        Log(TAG, "activeVideo mActiveIdList : " + mActiveIdList.toString() + "   " +
                "mInfoList : " + mInfoList.toString());
    }

    /**
     * 判断列表里是否存在主持人
     */
    private boolean hasHost(RtSdk rtSdk) {
        boolean flag = false;
        // Scans the whole list, unlike hasPresentor, which checks only the head.
        if (mActiveIdList.size() > 0) {
            for (int i = 0; i < mActiveIdList.size(); i++) {
                UserInfo u = rtSdk.getUserById(mActiveIdList.get(i));
                if (u.IsHost()) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 判断主讲者是否存在
     */
    private boolean hasPresentor(RtSdk rtSdk) {
        boolean flag = false;
        if (mActiveIdList.size() > 0) {
            // Looks only at index 0, where addId inserts a presenter.
            flag = rtSdk.getUserById(mActiveIdList.get(0)).IsPresentor();
        }
        return flag;
    }

    /**
     * 判断自己是否主持人
     */
    private boolean isMySelfHost() {
        UserInfo info = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
        return (info != null && info.IsHost());
    }

    // 只从本地列表移除，不通知SDK
    private void roomCloseUserVideo(long id, RtSdk rtSdk) {
        mActiveIdList.remove(id);
    }

    /**
     * 已有4路视频且列表中不含该用户时，关闭列表中一路视频
     */
    public void onSpeakerCloseVideo(long userId) {
        // Acts only when exactly four users have open video and the given user is not listed. One
        // listed video is then removed locally and closed through the SDK.
        if (isUpTo4Videos()) {
            if (mActiveIdList.contains(userId)) {
                return;
            }
            UserInfo host = null;
            UserInfo presentor = null;
            long cancelUserId;

            // The scan stops at the first host, and a presenter is recorded only if listed before
            // it.
            for (int i = 0; i < mActiveIdList.size(); i++) {
                long activeId = mActiveIdList.get(i);
                UserInfo info = RtSDKLive.getInstance().getRtSDK().getUserById(activeId);

                if (info != null) {
                    if (info.IsHost()) {
                        host = info;
                        break;
                    } else if (info.IsPresentor()) {
                        presentor = info;
                        continue;
                    }
                }
            }

            // With a host but no earlier presenter, index 1 is closed. With both, or with no host,
            // index 0 is closed. A chosen id that no longer maps to a user becomes 0.
            if (host != null && presentor == null) {
                cancelUserId = mActiveIdList.get(1);
                UserInfo info = RtSDKLive.getInstance().getRtSDK().getUserById(cancelUserId);
                if (info == null)
                    cancelUserId = 0;
            } else if (host != null && presentor != null) {
                cancelUserId = mActiveIdList.get(0);
                UserInfo info = RtSDKLive.getInstance().getRtSDK().getUserById(cancelUserId);
                if (info == null)
                    cancelUserId = 0;
            } else {
                cancelUserId = mActiveIdList.get(0);
            }

            mActiveIdList.remove(cancelUserId);
            Log(TAG, "roomCloseUserVideo cancelId : " + cancelUserId);
            RtSDKLive.getInstance().getRtSDK().roomCloseUserVideo(cancelUserId, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean b, int i, String s) {
                }
            });
        }
    }

    /**
     * 用于告知信令用户哪个位置可以开启视频
     */
    public void roomSetDataVideoView(long id, int videoId) {
        Log(TAG, "roomSetDataVideoView id : " + id + " value : " + videoId);
        // One room value per user id, holding the slot number; onLeaveCloseMyselfVideoView writes
        // 0.
        RtSDKLive.getInstance().getRtSDK().roomSetData(RtSDKLive.KEY_LOCAL_VIDEO_ACTIVE + id,
                videoId, null);
    }

    /**
     * 设置关闭自己视频
     */
    public void onLeaveCloseMyselfVideoView() {
        UserInfo info = RtSDKLive.getInstance().getRtSDK().getSelfUserInfo();
        if (info != null) {
            // The slot is cleared first, then the active value only if this user was the announced
            // head.
            roomSetDataVideoView(info.getId(), 0);
            roomDataNoActive(info.getId());
        }
    }

    /**
     * 若该id为当前激活视频，将 room.video.active 置为 0
     */
    public void roomDataNoActive(long id) {
        // mActiveId is set only on a host client, so elsewhere this never writes.
        if (id == mActiveId) {
            // 在离开前，设置自己的id为0
            Log(TAG, "roomSetData room.video.active id : 0");
            RtSDKLive.getInstance().getRtSDK().roomSetData(RtSDKLive.ROOM_VIDEO_ACTIVE,
                    0L, null);
        }
    }

    public boolean isUpTo4Videos() {
        List<UserInfo> users = RtSDKLive.getInstance().getRtSDK().getAllUsers();
        int count = 0;
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                UserInfo info = users.get(i);
                if (info != null && info.IsVideoOpen()) {
                    count++;
                }
            }
        }
        // Exactly four, not four or more: five open videos return false.
        return (count == 4);
    }

    /**
     * 关闭主讲者视频和关联用户的音频，并将主讲权交给主持人
     */
    public void cancelSpeaker() {
        // Later matches overwrite earlier ones, so the last host and last presenter win. A user
        // flagged both ways counts only as host.
        List<UserInfo> users = RtSDKLive.getInstance().getRtSDK().getAllUsers();
        UserInfo host = null;
        UserInfo presentor = null;
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                UserInfo info = users.get(i);
                if (info != null && info.IsHost()) {
                    host = info;
                } else if (info != null && info.IsPresentor()) {
                    presentor = info;
                }
            }
        }
        String remoteId = null;
        if (presentor != null) {
            // If the presenter's userData parses to the id of a present user, that user's audio is
            // closed instead of the presenter's.
            remoteId = StringUtil.getUserDataRefUserInfo(presentor);
        }
        UserInfo audioUser = presentor;
        if(!TextUtils.isEmpty(remoteId)){
            UserInfo u = RtSDKLive.getInstance().getRtSDK().getUserById(StringUtil.parseLong(remoteId));
            if(u != null){
                audioUser = u;
            }
        }
        // All three must be found; with no host, nothing is closed or granted.
        if (presentor != null && host != null && audioUser != null) {
            RtSDKLive.getInstance().getRtSDK().roomCloseUserVideo(presentor.getId(), null);
            RtSDKLive.getInstance().getRtSDK().closeUserAudio(audioUser.getId(), null);
            RtSDKLive.getInstance().getRtSDK().roomGrantPresentor(host.getId(), null);
        }
    }

    private void Log(String tag, String msg) {
        LogUtils.i(tag, msg);
    }
}
