/*
 * Plain data holder for the values a login exchange yields, such as a token, conference and host
 * names, permission codes, video limits and routing numbers, kept as strings exactly as set.
 * Beyond its getters and setters it offers three lookups. A quality code string becomes a maximum
 * video width and, separately, a maximum height, and both use the same seven codes so the two
 * results form one frame size. An error code string becomes a localized message read from the
 * application's string resources. The lookups take their input as an argument and do not read the
 * matching fields.
 */
package com.cylatra.entity;

import android.text.TextUtils;

import com.cylatra.app.NetMettingApplication;
import com.jaldavex.R;

/**
 * 登录请求
 */
public class LoginRequestParam {

	/** 返回错误码 **/
	private String errorCode;
	/** 返回的Token值 **/
	private String token;
	/** 会议名称 **/
	private String confName;
	/** Web加入会议URL **/
	private String joinWebUrl;
	/** 主持人名称 **/
	private String hostName;

	/** 用户控制权限 **/
	private String pcode;

	/** 是否为录像模式 **/
	private String recordAuto;

	/** 是否定制化开发版本 **/
	private int customerBridge;

	/** 会议类型 **/
	private String meetingType;

	/** 最大显示视频路数 **/
	private String maxVieoNumber;
	/** 文档同屏上传最大数 **/
	private String maxUploadNum;
	/**
	 * Stored and returned unchanged; no method in this class reads or parses it.
	 */
	private String netRoomNumber;
	/** 参与者权限参数 **/
	private String gPcode;
	/** 主持人权限参数 **/
	private String hPcode;

	/** 最多打开文档数 **/
	private String maxOpenDocument;
	/** 最高分辨率 **/
	private String bestVideoQuality;
	/** 帧速率 **/
	private String maxFps;
	/**
	 * Kept as a string like maxFps; this class never parses it.
	 */
	private String dropFrames;

	/** 登录入口 **/
	private String launcherCode;

	/** 用户签名 **/
	private String userSign;
	/** 邮件模板 **/
	private String emailTempletId;
	/** 意见反馈url **/
	private String feedbackUrl;
	/** 电话邀请模版 **/
	private String telTempletId;

	/**
	 * Stored and returned as given; no other method here uses it.
	 */
	private String deskey;
	/** 平台接入号码 **/
	private String accessNumber;
	/** 接入号码路由url **/
	private String accessNumberUrl;


	public String getMaxFps() {
		return maxFps;
	}

	public void setMaxFps(String maxFps) {
		this.maxFps = maxFps;
	}

	public String getLauncherCode() {
		return launcherCode;
	}

	public void setLauncherCode(String launcherCode) {
		this.launcherCode = launcherCode;
	}

	public String getDropFrames() {
		return dropFrames;
	}

	public void setDropFrames(String dropFrames) {
		this.dropFrames = dropFrames;
	}

	public String getMaxUploadNum() {
		return maxUploadNum;
	}

	public void setMaxUploadNum(String maxUploadNum) {
		this.maxUploadNum = maxUploadNum;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getMaxOpenDocument() {
		return maxOpenDocument;
	}

	public void setMaxOpenDocument(String maxOpenDocument) {
		this.maxOpenDocument = maxOpenDocument;
	}

	public String getNetRoomNumber() {
		return netRoomNumber;
	}

	public void setNetRoomNumber(String netRoomNumber) {
		this.netRoomNumber = netRoomNumber;
	}

	public String getgPcode() {
		return gPcode;
	}

	public void setgPcode(String gPcode) {
		this.gPcode = gPcode;
	}

	public String getMaxVieoNumber() {
		return maxVieoNumber;
	}

	public void setMaxVieoNumber(String maxVieoNumber) {
		this.maxVieoNumber = maxVieoNumber;
	}

	/**
	 * Returns the raw quality code. Pass it to getVideoMaxWidth and getVideoMaxHeight to get pixel
	 * limits, because neither of them reads this field itself.
	 */
	public String getBestVideoQuality() {
		return bestVideoQuality;
	}

	public void setBestVideoQuality(String bestVideoQuality) {
		this.bestVideoQuality = bestVideoQuality;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getConfName() {
		return confName;
	}

	public void setConfName(String confName) {
		this.confName = confName;
	}

	/**
	 * Returns the raw code. getErrorCodeMsg takes the code as an argument, so callers pass this
	 * value in to get the matching message.
	 */
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getJoinWebUrl() {
		return joinWebUrl;
	}

	public void setJoinWebUrl(String joinWebUrl) {
		this.joinWebUrl = joinWebUrl;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String gethPcode() {
		return hPcode;
	}

	public void sethPcode(String hPcode) {
		this.hPcode = hPcode;
	}

	public String getMeetingType() {
		return meetingType;
	}

	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}

	public String getRecordAuto() {
		return recordAuto;
	}

	public void setRecordAuto(String recordAuto) {
		this.recordAuto = recordAuto;
	}

	public String getUserSign() {
		return userSign;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	public String getFeedbackUrl() {
		return feedbackUrl;
	}

	public void setFeedbackUrl(String feedbackUrl) {
		this.feedbackUrl = feedbackUrl;
	}

	public String getEmailTempletId() {
		return emailTempletId;
	}

	public void setEmailTempletId(String emailTempletId) {
		this.emailTempletId = emailTempletId;
	}

	public String getDeskey() {
		return deskey;
	}

	public void setDeskey(String deskey) {
		this.deskey = deskey;
	}

	public String getTelTempletId() {
		return telTempletId;
	}

	public void setTelTempletId(String telTempletId) {
		this.telTempletId = telTempletId;
	}

    /**
     * Maps a quality code to a maximum frame width in pixels. A null or empty string counts as 0,
     * and any code outside 10, 20, …, 70 keeps the fallback. For example, "40" parses to 40 and
     * gives 640, while "45" gives 320. A string that is not a decimal integer makes
     * Integer.parseInt throw NumberFormatException, and this method does not catch it.
     */
    public int getVideoMaxWidth(String bestVideoQuality){
        int quality = 0;
        if (!TextUtils.isEmpty(bestVideoQuality)) {
            quality = Integer.parseInt(bestVideoQuality);
        }
        // The fallback equals the width for code 20, so unknown codes act like 20.
        int likeWidth = 320;      //这里缺省值320

        switch (quality) {
            case 10:
                likeWidth = 176;
                break;
            case 20:
                likeWidth = 320;
                break;
            case 30:
                likeWidth = 352;
                break;
            case 40:
                likeWidth = 640;
                break;
            case 50:
                likeWidth = 720;
                break;
            case 60:
                likeWidth = 1280;
                break;
            case 70:
                likeWidth = 1920;
                break;

            default:
                break;
        }
        return likeWidth;
    }

    /**
     * Height counterpart of getVideoMaxWidth, with the same codes and input handling, so calling
     * both with one string gives a matching pair. For example, "40" gives 480 here and 640 there,
     * and an unknown code gives 240 to pair with the 320 fallback width.
     */
    public int getVideoMaxHeight(String bestVideoQuality){
        int quality = 0;
        if (!TextUtils.isEmpty(bestVideoQuality)) {
            quality = Integer.parseInt(bestVideoQuality);
        }

        // Same as the height for code 20, the partner of the 320 fallback width.
        int likeHeight = 240;     //这里缺省值240
        switch (quality) {
            case 10:
                likeHeight = 144;
                break;
            case 20:
                likeHeight = 240;
                break;
            case 30:
                likeHeight = 288;
                break;
            case 40:
                likeHeight = 480;
                break;
            case 50:
                likeHeight = 576;
                break;
            case 60:
                likeHeight = 720;
                break;
            case 70:
                likeHeight = 1080;
                break;


            default:
                break;
        }
        return likeHeight;
    }

	/**
	 * Turns an error code into a localized message. Each test calls equals on the literal, so a
	 * null argument raises no exception and simply reaches the final branch. "0" maps to the
	 * success string, and "90001" through "90005" each map to their own resource. Anything else,
	 * including null, empty or an unlisted code such as "90006", yields
	 * login_error_code_password_get_netparam_fail. Every branch goes through getResourceString.
	 */
	public String getErrorCodeMsg(String errorCode) {
		String result;
		if ("0".equals(errorCode)) {
			/* 获取信息成功 **/
			result = getResourceString(R.string.login_error_code_success);
		} else if ("90001".equals(errorCode)) {
			/* 启链参数无效; **/
			result = getResourceString(R.string.login_error_code_password_invalid);
		} else if ("90002".equals(errorCode)) {
			/* 启链参数错误; **/
			result = getResourceString(R.string.login_error_code_password_error);
		} else if ("90003".equals(errorCode)) {
			/* 启链参数超时; **/
			result = getResourceString(R.string.login_error_code_password_timeout);
		} else if ("90004".equals(errorCode)) {
			/* 账号已过期;  **/
			result = getResourceString(R.string.login_error_code_password_overdue);
		} else if ("90005".equals(errorCode)) {
			/* 不支持的主持人登录 */
            result = getResourceString(R.string.login_error_code_password_no_supported_host_login);
        } else {
            /* 获取房间参数失败 */
			result = getResourceString(R.string.login_error_code_password_get_netparam_fail);
		}
		
		return result;
	}
	
	/**
	 * Resolves a string resource id through the context from
	 * NetMettingApplication.getAppContext(), so this data object needs no Context of its own.
	 */
	private String getResourceString(int resourceId) {
		return NetMettingApplication.getAppContext().getResources()
				.getString(resourceId);
	}

	/**
	 * Unlike the other fields, this one is an int, so it reads 0 until set, while unset string
	 * fields read null.
	 */
	public int getCustomerBridge() {
		return customerBridge;
	}

	public void setCustomerBridge(int customerBridge) {
		this.customerBridge = customerBridge;
	}

	public String getAccessNumber() {
		return accessNumber;
	}

	public void setAccessNumber(String accessNumber) {
		this.accessNumber = accessNumber;
	}

	public String getAccessNumberUrl() {
		return accessNumberUrl;
	}

	public void setAccessNumberUrl(String accessNumberUrl) {
		this.accessNumberUrl = accessNumberUrl;
	}



}
