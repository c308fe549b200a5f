/*
 * Persists the app's settings and session values in one private SharedPreferences file through a
 * single shared instance that is created on first need. Callers reach it with getIns, which falls
 * back to initPref with the application context when nothing has initialised it yet; initPref can
 * also be called earlier with any Context. Each put method opens a new editor, writes one key and
 * calls commit, which writes synchronously on the calling thread and returns whether the write
 * reached storage. Each get returns the stored value, or a fixed default when the key was never
 * written.
 */
package com.cylatra.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取SharePreferences相关数据
 */
public class SharePreferences {
    /**
     * Name of the single preference file that holds every key in this class, so renaming it leaves
     * all earlier stored values behind in the old file.
     */
    private static final String PREF_NAME = "gensee_web_cast";
    /**
     * Shared instance, set at most once by initPref and then returned by getIns for the rest of
     * the process.
     */
    private static SharePreferences webcastSharePreferences;
    /**
     * Handle to the preference file; every read and write in this class goes through it.
     */
    private SharedPreferences preferences;

    /**
     * These strings are the keys as stored on disk. Changing a value makes its getter return the
     * default and orphans data saved under the old key.
     */
    public static final String USERSIGN_FROM_SERVER = "userSign_from_server";
    public static final String DOMAIN_CYLATRA = "cylaTra_domain";// url原始数据
    public static final String NUMBER_CYLATRA = "cylaTra_port";// 端口原始数据
    public static final String LOGIN_NICK = "login_nick";
    public static final String LOGIN_PASS = "login_pass";
    public static final String SHARE_ADDR = "share_addr";// 会议分享地址

    public static final String ROOM_LOGIN_ALL_MUTE = "room_all_mute";

    /**
     * The same key as TYPE_UPDATE_HAS_NEW_APP, so putNewUpdateInfo and putNewAppFlag share one
     * value.
     */
    public static final String UPDATE_HAS_NEW_APP = "TYPE_UPDATE_HAS_NEW_APP";

    public static final String APP_SITE_ID = "siteid";
    public static final String APP_SESSION_ID = "confid";
    public static final String APP_USER_ID = "userid";

    public static final String UPLOAD_APP_LOG_URL = "UPLOAD_APP_LOG_URL";// 日志上传地址
    public static final String UPLOAD_MESSAGE_URL = "UPLOAD_MESSAGE_URL";// 问题上报地址

    public static final String PHONE_NUMBER = "PHONE_NUMBER";// 问题反馈电话号码

    public static final String FEED_BACK_AGREED = "FEED_BACK_AGREED";// 是否允许自动问题反馈
    public static final String FEED_BACK_CRASH_FLAG = "FEED_BACK_CRASH_FLAG";// 是否有因为闪退想要进行问题反馈
    public static final String DESK_TOP_X = "DESK_TOP_X";// 桌面坐标X
    public static final String DESK_TOP_Y = "DESK_TOP_Y";// 桌面坐标Y
    /**
     * Read by isOnlyCylaTra with "1" as its default, so this key decides that mode rather than
     * just recording a login type.
     */
    public static final String TYPE_LOGIN_MEETING = "TYPE_LOGIN_MEETING";// 登录方式

    public static final String TYPE_UPDATE_HAS_NEW_APP = "TYPE_UPDATE_HAS_NEW_APP";// 是否有新版本
    public static final String TYPE_UPDATE_APP_FILE_PATH = "TYPE_UPDATE_APP_FILE_PATH";// 新版本存储地址
    public static final String TYPE_CURRENT_APP_VERSION = "TYPE_CURRENT_APP_VERSION";// 当前版本

    public static final String TYPE_VIDEO_SETTING_BEAUTY = "TYPE_VIDEO_SETTING_BEAUTY";//摄像头美颜开关

    public static final String TYPE_CUSTOMIZED_LOGO_TIME_STAMP = "TYPE_CUSTOMIZED_LOGO_TIME_STAMP";//自定义水印时间戳
    public static final String TYPE_CUSTOMIZED_LOGO_SWITCH = "TYPE_CUSTOMIZED_LOGO_SWITCH";//水印显示开关

    public static final String TYPE_GUIDE_SHARE_SWITCH = "TYPE_GUIDE_SHARE_SWITCH";//指引分享开关

    public static final String TYPE_VIDEO_BEST_QUALITY = "TYPE_VIDEO_BEST_QUALITY";//最优清晰度
    public static final String TYPE_VIDEO_SELECT_QUALITY = "TYPE_VIDEO_SELECT_QUALITY";//选择清晰度

//=====设置隐私协议同意标志
    private static final String KEY_POLICY_AGREE = "KEY_POLICY_AGREE";
	
    /**
     * Private so instances come only from initPref. MODE_PRIVATE limits the file to this app's own
     * user id.
     */
    private SharePreferences(Context cxt) {
        this.preferences = cxt.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * The null check is repeated inside the class lock, so two threads calling this together still
     * create only one instance. A later call with a different Context is ignored because the
     * instance already exists.
     */
    public static void initPref(Context context) {
        synchronized (SharePreferences.class) {
            if (webcastSharePreferences == null) {
                webcastSharePreferences = new SharePreferences(context);
            }
        }
    }

    // ===========================去获取实例对象========================
    public static SharePreferences getIns() {
        // Lazy path for callers that never called initPref. It asks NetMettingApplication for its
        // application context, so that context must be available by the time this first runs.
        if (null == webcastSharePreferences) {
            initPref(NetMettingApplication.getAppContext());
        }

        return webcastSharePreferences;
    }

    /**
     * 传递的原始Url内容
     *
     * @param domain
     * @return
     */
    public boolean putDomain_CylaTra(String domain) {
        // Same pattern as every put below: the boolean is the commit result, false if the file
        // could not be written. For a SharedPreferences editor, a null String value removes the
        // key, so the getter then returns "".
        return this.preferences.edit()
                .putString(SharePreferences.DOMAIN_CYLATRA, domain).commit();
    }

    /**
     * 端口原始数据
     *
     * @param number
     * @return
     */
    public boolean putNumberCylaTra(String number) {
        return this.preferences.edit()
                .putString(SharePreferences.NUMBER_CYLATRA, number).commit();
    }

    /**
     * 传递的原始Url内容
     *
     * @return
     */
    public String getDomain_CylaTra() {
        // Empty string stands for "never stored", so callers cannot tell an unset key from an
        // empty value that was saved.
        return this.preferences.getString(DOMAIN_CYLATRA, "");
    }

    /**
     * 端口原始数据
     *
     * @return
     */
    public String getNumber_CylaTra() {
        return this.preferences.getString(NUMBER_CYLATRA, "");
    }

    public boolean putLoginNick(String nick) {
        return this.preferences.edit()
                .putString(SharePreferences.LOGIN_NICK, nick).commit();
    }

    public boolean putLoginPass(String pass) {
        return this.preferences.edit()
                .putString(SharePreferences.LOGIN_PASS, pass).commit();
    }

    public boolean putShareAddr(String addr) {
        return this.preferences.edit()
                .putString(SharePreferences.SHARE_ADDR, addr).commit();
    }

    public String getLoginNick() {
        return this.preferences.getString(LOGIN_NICK, "");
    }

    public String getLoginPass() {
        return this.preferences.getString(LOGIN_PASS, "");
    }

    public boolean putAllMuteData(boolean allMute) {
        return this.preferences.edit().putBoolean(SharePreferences.ROOM_LOGIN_ALL_MUTE, allMute)
                .commit();
    }

    public boolean getAllMuteData() {
        return this.preferences.getBoolean(ROOM_LOGIN_ALL_MUTE, false);
    }

    /**
     * Takes a boxed Boolean. Passing null throws NullPointerException when it is unboxed for
     * putBoolean, before anything is written.
     */
    public boolean putNewUpdateInfo(Boolean hasNewApp) {
        return this.preferences.edit().putBoolean(SharePreferences.UPDATE_HAS_NEW_APP, hasNewApp)
                .commit();
    }

    public boolean getNewUpdateInfo() {
        return this.preferences.getBoolean(UPDATE_HAS_NEW_APP, false);
    }

    public boolean putSiteId(String data) {
        return this.preferences.edit().putString(SharePreferences.APP_SITE_ID, data)
                .commit();
    }

    public String getSiteId() {
        return this.preferences.getString(APP_SITE_ID, "");
    }

    public boolean putSessionId(String data) {
        return this.preferences.edit().putString(SharePreferences.APP_SESSION_ID, data)
                .commit();
    }

    public String getSessionId() {
        return this.preferences.getString(APP_SESSION_ID, "");
    }

    public boolean putUserId(String data) {
        return this.preferences.edit().putString(SharePreferences.APP_USER_ID, data)
                .commit();
    }

    public String getUserId() {
        return this.preferences.getString(APP_USER_ID, "");
    }

    //==================日志数据
    public boolean putUploadLogUrl(String data) {
        return this.preferences.edit().putString(SharePreferences.UPLOAD_APP_LOG_URL, data)
                .commit();
    }

    public String getUploadLogUrl() {
        return this.preferences.getString(UPLOAD_APP_LOG_URL, "");
    }

    // ==================上报数据
    public boolean putUploadMsgUrl(String data) {
        return this.preferences.edit().putString(SharePreferences.UPLOAD_MESSAGE_URL, data)
                .commit();
    }

    public String getUploadMsgUrl() {
        return this.preferences.getString(UPLOAD_MESSAGE_URL, "");
    }

    // ====================电话号码====================================
    public boolean putPhoneNumber(String number) {
        return this.preferences.edit()
                .putString(SharePreferences.PHONE_NUMBER, number).commit();
    }

    public String getPhoneNumber() {
        return this.preferences.getString(PHONE_NUMBER, "");
    }

    public boolean putFeedBackAgreed(boolean allowed) {
        return this.preferences.edit().putBoolean(SharePreferences.FEED_BACK_AGREED, allowed)
                .commit();
    }

    public boolean getFeedBackAgreed() {
        // Defaults to true, unlike the other flags here: feedback counts as allowed until false
        // has been stored.
        return this.preferences.getBoolean(FEED_BACK_AGREED, true);
    }

    public boolean putFeedBackCrashFlag(boolean crashed) {
        return this.preferences.edit().putBoolean(SharePreferences.FEED_BACK_CRASH_FLAG, crashed)
                .commit();
    }

    public boolean getFeedBackCrashFlag() {
        return this.preferences.getBoolean(FEED_BACK_CRASH_FLAG, false);
    }

    /**
     * Uses two separate editors and commits, so X is on disk before Y and a reader in between sees
     * the new X with the old Y. Both commit results are discarded, so the caller cannot detect a
     * failed write.
     */
    public void putDeskViewXY(int x, int y) {
        this.preferences.edit().putInt(SharePreferences.DESK_TOP_X, x)
                .commit();
        this.preferences.edit().putInt(SharePreferences.DESK_TOP_Y, y)
                .commit();
    }

    public int getDeskViewX() {
        // Both coordinates default to 0, so a position never saved reads as (0, 0).
        return this.preferences.getInt(DESK_TOP_X, 0);
    }

    public int getDeskViewY() {
        return this.preferences.getInt(DESK_TOP_Y, 0);
    }

    public boolean putUserSign(String sign) {
        return this.preferences.edit()
                .putString(SharePreferences.USERSIGN_FROM_SERVER, sign).commit();
    }

    public String getUserSign() {
        return this.preferences.getString(USERSIGN_FROM_SERVER, "");
    }

    /**
     * Storing "1" turns on the mode tested by isOnlyCylaTra. Any other string, including "", turns
     * it off.
     */
    public boolean putMeetingType(String type) {
        return this.preferences.edit()
                .putString(SharePreferences.TYPE_LOGIN_MEETING, type).commit();
    }

    /**
     * 是否只是直接使用NetMeeting模式打开
     *
     * @return
     */
    public boolean isOnlyCylaTra() {
        // A missing key reads as "1", so CylaTra-only mode is the default. Any other stored
        // string, including an empty one, turns it off.
        return "1".equals(this.preferences.getString(TYPE_LOGIN_MEETING, "1"));
    }

    public boolean putNewAppFlag(boolean hasNewApp) {
        return this.preferences.edit()
                .putBoolean(SharePreferences.TYPE_UPDATE_HAS_NEW_APP, hasNewApp).commit();
    }

    public boolean getNewAppFlag() {
        return this.preferences.getBoolean(TYPE_UPDATE_HAS_NEW_APP, false);
    }

    public boolean putNewAppPath(String path) {
        return this.preferences.edit()
                .putString(SharePreferences.TYPE_UPDATE_APP_FILE_PATH, path).commit();
    }

    public String getNewAppPath() {
        return this.preferences.getString(TYPE_UPDATE_APP_FILE_PATH, "");
    }

    public boolean putAppVersionCode(String versionCode) {
        return this.preferences.edit()
                .putString(SharePreferences.TYPE_CURRENT_APP_VERSION, versionCode).commit();
    }

    public String getAppVersionCode() {
        return this.preferences.getString(TYPE_CURRENT_APP_VERSION, "");
    }

    public boolean putVideoSettingBeautyFlag(boolean data) {
        return this.preferences.edit()
                .putBoolean(SharePreferences.TYPE_VIDEO_SETTING_BEAUTY, data).commit();
    }

    public boolean getVideoSettingBeautyFlag() {
        return this.preferences.getBoolean(TYPE_VIDEO_SETTING_BEAUTY, false);
    }

    public boolean putCustomizedTimeStamp(String data) {
        return this.preferences.edit()
                .putString(SharePreferences.TYPE_CUSTOMIZED_LOGO_TIME_STAMP, data).commit();
    }

    public String getCustomizedLogoTimeStamp() {
        return this.preferences.getString(TYPE_CUSTOMIZED_LOGO_TIME_STAMP, "");
    }

    public boolean putCustomizedSwitch(boolean data) {
        return this.preferences.edit()
                .putBoolean(SharePreferences.TYPE_CUSTOMIZED_LOGO_SWITCH, data).commit();
    }

    public boolean getCustomizedSwitch() {
        return this.preferences.getBoolean(TYPE_CUSTOMIZED_LOGO_SWITCH, false);
    }

    public boolean putGuideShareSwitch(boolean data) {
        return this.preferences.edit()
                .putBoolean(SharePreferences.TYPE_GUIDE_SHARE_SWITCH, data).commit();
    }

    public boolean getGuideShareSwitch() {
        return this.preferences.getBoolean(TYPE_GUIDE_SHARE_SWITCH, false);
    }

    /**
     * ======================最优清晰度=====================================
     * @param data
     * @return
     */
    public boolean putVideoBestQuality(int data) {
        return this.preferences.edit()
                .putInt(SharePreferences.TYPE_VIDEO_BEST_QUALITY, data).commit();
    }

    public int getVideoBestQuality() {
        // When nothing is stored this returns 20, and the same default applies to the selected
        // quality below.
        return this.preferences.getInt(TYPE_VIDEO_BEST_QUALITY,20);
    }

    /**
     * ======================选择清晰度=====================================
     */
    public boolean setVideoSelectQuality(int data) {
        return this.preferences.edit()
                .putInt(SharePreferences.TYPE_VIDEO_SELECT_QUALITY, data).commit();
    }

    public int getVideoSelectQuality() {
        return this.preferences.getInt(TYPE_VIDEO_SELECT_QUALITY,20);
    }    
    
   //=======================是否同意隐私协议
    public boolean isPrivacyPolicyAgreed() {
        return getBoolean(KEY_POLICY_AGREE, false);
    }
    /**
     * Only ever writes true, and no method in this class writes false to KEY_POLICY_AGREE, so
     * agreement stays recorded until the file is cleared.
     */
    public void setPrivacyPolicyAgreed() {
        putBoolean(KEY_POLICY_AGREE, true);
    }

    /**
     * 自定义的存放Boolean数据格式
     * @param key
     * @param data
     */
    public void putBoolean(String key, boolean data) {
        // Generic writer for any key. Its commit result is dropped. Writing a boolean under a key
        // that a typed getter reads as another type makes that getter throw ClassCastException.
        this.preferences.edit().putBoolean(key, data).commit();
    }
    /**
     * Generic reader. It returns defaultValue when the key is absent and throws ClassCastException
     * if the key holds a non-boolean value.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }
}
