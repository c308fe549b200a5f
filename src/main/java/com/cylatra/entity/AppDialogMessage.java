/*
 * Carries the content of a dialog: title, message, two button labels, a type string, a cancel
 * flag, and the two extra strings pCode and pName. It can be passed between components as a
 * Parcelable. writeToParcel and CREATOR work as a pair and handle the eight fields in one fixed
 * order, so adding or reordering a field means changing both together.
 */
package com.cylatra.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * dialog需要的数据解析类.
 */
public class AppDialogMessage implements Parcelable {
	
	private String title;
	
	private String message;
	
	private String positiveStr;
	
	private String negativeStr;
	
	private String type;
	 
	/** 
	 * 点击返回键还是能否点击非dialog部分取消dialog
	 */
	private byte isCancel;
	/**
	 * 第三方的账号,在开启公有课件库的时候需要显示
	 */
	private String pCode;
	
	/**
	 * 第三方的名字,在开启公有课件库的时候需要显示
	 */
	private String pName;
	
	/**
	 * CREATOR builds the instance with this constructor, then fills the fields straight from the
	 * parcel.
	 */
	public AppDialogMessage() {

	}
	public AppDialogMessage(String title, String message, String positiveStr, String negativeStr, String type, byte isCancel) {
		this.title = title;
		this.message = message;
		this.positiveStr = positiveStr;
		this.negativeStr = negativeStr;
		this.type = type;
		this.isCancel = isCancel;
	}
	/**
	 * pName has no constructor parameter and stays null unless setpName is called.
	 */
	public AppDialogMessage(String title, String message, String positiveStr, String negativeStr, String type, byte isCancel, String pCode) {
		this.title = title;
		this.message = message;
		this.positiveStr = positiveStr;
		this.negativeStr = negativeStr;
		this.type = type;
		this.isCancel = isCancel;
		this.pCode = pCode;
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPositiveStr() {
		return positiveStr;
	}

	public void setPositiveStr(String positiveStr) {
		this.positiveStr = positiveStr;
	}

	public String getNegativeStr() {
		return negativeStr;
	}

	public void setNegativeStr(String negativeStr) {
		this.negativeStr = negativeStr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isCancel() {
		return isCancel != 0; 
	}
	
	public void setCancel(byte isCancel) { 
		this.isCancel = isCancel;
	}

	public String getpCode() {
		return pCode;
	}
	public void setpCode(String pCode) {
		this.pCode = pCode;
	}
	public String getpName() {
		return pName;
	}
	public void setpName(String pName) {
		this.pName = pName;
	}
	@Override
	public int describeContents() {
		// 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(message);
		dest.writeString(positiveStr);
		dest.writeString(negativeStr);
		dest.writeString(type);
		dest.writeByte(isCancel);
		// A null string is written and read back as null, so an unset pCode or pName comes back
		// from the parcel still null.
		dest.writeString(pCode);
		dest.writeString(pName);
		
	}
	
	public static final Parcelable.Creator<AppDialogMessage> CREATOR = new Creator<AppDialogMessage>() {
		@Override
		public AppDialogMessage[] newArray(int size) {
			return new AppDialogMessage[size];  
		}

		@Override
		public AppDialogMessage createFromParcel(Parcel source) {
			AppDialogMessage m = new AppDialogMessage();
			m.title = source.readString();
			m.message = source.readString();
			m.positiveStr = source.readString();
			m.negativeStr = source.readString();
			m.type = source.readString();
			m.isCancel = source.readByte();
			m.pCode = source.readString();
			m.pName = source.readString();
			return m;
		}
	};
	
	@Override
	public String toString() {
		// isCancel is printed as its raw byte number, not as true or false.
		return "title : "+title+" message : "+message
				+" positiveStr : "+positiveStr
				+" negativeStr : "+negativeStr
				+" type : "+type+" isCancel : "+isCancel
				+" pCode : " + pCode
				+" pName : " + pName;
	}
}
