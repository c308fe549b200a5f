/*
 * Holds a phone number, a reason code and a status for a phone call, and turns a reason code into
 * a message string from the app's resources.
 */
package com.cylatra.entity;

import android.content.Context;

import com.jaldavex.R;

/***
 * 电话呼叫状态
 */

public class CallingPhoneStatus {
	
	
	//构造
	public CallingPhoneStatus(String phoneNumber,int reason,int status) {
		this.phoneNumber = phoneNumber;
		this.reason = reason;
		this.status = status;
	}
	//电话号码
	private String phoneNumber;
	//原因码
	private int reason;
    //状态
	private int status;
	
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public int getReason() {
		return reason;
	}
	public void setReason(int reason) {
		this.reason = reason;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 根据原因码返回提示文字,让调用者显示吐司
	 * @param status
	 * @return 未知原因码时返回空字符串
	 */
	public String handleCallingPhoneStatus(CallingPhoneStatus status,Context mContext){
		// Reads the reason from the status argument, not from this object. Codes 0 to 4 and 7 to 9
		// map to string resources. Codes 5 and 6 and any other value fall to the default and give
		// an empty string, meaning there is no text to show. For example, reason 4 returns
		// phone_calling_busy.
		int reason = status.getReason();
		switch (reason) {
		case 0:
			return getString(mContext, R.string.phone_calling_fail_tips);
		case 1:
			return getString(mContext, R.string.phone_calling_hand_up_by_host);
		case 2:
			return getString(mContext, R.string.phone_calling_hand_up_by_self);
		case 3:
		    return getString(mContext, R.string.phone_calling_no_man);
		case 4:
			return getString(mContext, R.string.phone_calling_busy);
		case 7:
			return getString(mContext, R.string.phone_calling_room_full);
		case 8:
			return getString(mContext, R.string.phone_calling_room_locked);
		case 9:
			return getString(mContext, R.string.phone_calling_not_allow);
		default:
			return "";
		}
	}
	
	private String getString(Context mContext,int resId){
		// mContext must not be null; its resources supply the text.
		return mContext.getResources().getString(resId);
	}
	
	@Override
	public String toString() {
		 return "phoneNumber : "+phoneNumber+"  reason : "+reason+"  status : "+status;
	}
}
