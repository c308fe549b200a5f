/*
 * Stand-in for the room/media SDK: the meeting's options a client hands over before joining
 * (RtSdk.setExtraInitParam). The room reads the phone support option: it is reported through
 * onRoomPhoneServiceStatus at join and decides whether roomCallPhone may dial.
 */
package com.gensee.routine;

public class ExtraInitParam {
	private boolean autoRecordOnServer;
	private boolean enablePhoneSupport;
	private int fileshareMaxFileQuantity;
	private int fileshareMaxSizePerFile;
	private boolean videoAutoFps;
	private int videoMaxFps;
	private int videoMaxHeight;
	private int videoMaxWidth;

	public void setAutoRecordOnServer(boolean autoRecordOnServer) {
		this.autoRecordOnServer = autoRecordOnServer;
	}

	public void setEnablePhoneSupport(boolean enablePhoneSupport) {
		this.enablePhoneSupport = enablePhoneSupport;
	}

	public boolean isEnablePhoneSupport() {
		return enablePhoneSupport;
	}

	public void setFileshareMaxFileQuantity(int fileshareMaxFileQuantity) {
		this.fileshareMaxFileQuantity = fileshareMaxFileQuantity;
	}

	public void setFileshareMaxSizePerFile(int fileshareMaxSizePerFile) {
		this.fileshareMaxSizePerFile = fileshareMaxSizePerFile;
	}

	public void setVideoAutoFps(boolean videoAutoFps) {
		this.videoAutoFps = videoAutoFps;
	}

	public void setVideoMaxFps(int videoMaxFps) {
		this.videoMaxFps = videoMaxFps;
	}

	public void setVideoMaxHeight(int videoMaxHeight) {
		this.videoMaxHeight = videoMaxHeight;
	}

	public void setVideoMaxWidth(int videoMaxWidth) {
		this.videoMaxWidth = videoMaxWidth;
	}
}
