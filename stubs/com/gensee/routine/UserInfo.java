/*
 * Stand-in for the room/media SDK: one participant as the room reports it. The room hands out
 * copies, so an object keeps the state of the moment it was reported.
 */
package com.gensee.routine;

public class UserInfo {
	/** Role bits, as the room sets them. */
	public static final int ROLE_HOST = 1;
	public static final int ROLE_PRESENTOR = 2;
	public static final int ROLE_ATTENDEE = 4;

	/** Client types, as the room sets them from the client's "app.platform" answer. */
	public static final int CLIENT_PC = 1;
	public static final int CLIENT_MAC = 2;
	public static final int CLIENT_ANDROID_PHONE = 3;
	public static final int CLIENT_IPHONE = 4;
	public static final int CLIENT_IPAD = 5;
	public static final int CLIENT_ANDROID_PAD = 6;
	/** A telephone dialled into the room (roomCallPhone). */
	public static final int CLIENT_PHONE_CALL = 12;

	private long id;
	private String name;
	private int role;
	private int clientType;
	private String userData = "";
	private boolean audioOpen;
	private boolean videoOpen;
	private boolean videoActived;
	private boolean handup;

	public UserInfo() {
	}

	/** Used by the room to report a participant. */
	public UserInfo(long id, String name, int role, int clientType, String userData, boolean audioOpen,
			boolean videoOpen, boolean videoActived, boolean handup) {
		this.id = id;
		this.name = name;
		this.role = role;
		this.clientType = clientType;
		this.userData = userData;
		this.audioOpen = audioOpen;
		this.videoOpen = videoOpen;
		this.videoActived = videoActived;
		this.handup = handup;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRole() {
		return role;
	}

	public int getClientType() {
		return clientType;
	}

	/** The user data set by roomRename (a phone participant: its number). */
	public String getUserData() {
		return userData;
	}

	public boolean IsHost() {
		return (role & ROLE_HOST) != 0;
	}

	public boolean IsPresentor() {
		return (role & ROLE_PRESENTOR) != 0;
	}

	public boolean IsAudioOpen() {
		return audioOpen;
	}

	public boolean IsVideoOpen() {
		return videoOpen;
	}

	public boolean IsVideoActived() {
		return videoActived;
	}

	public boolean IsHandup() {
		return handup;
	}

	/** A place at the top of the participant list (above 0); this room puts no participant there. */
	public int getOrder() {
		return 0;
	}

	/** This room plays no recorded media, so no participant is a live-on-demand source. */
	public boolean IsLodUser() {
		return false;
	}

	public boolean hasAudioDevice() {
		return true;
	}

	public boolean hasVideoDevice() {
		return clientType != CLIENT_PHONE_CALL;
	}

	public boolean IsPcClient() {
		return clientType == CLIENT_PC;
	}

	public boolean IsMacClient() {
		return clientType == CLIENT_MAC;
	}

	public boolean IsAndroidPhoneClient() {
		return clientType == CLIENT_ANDROID_PHONE;
	}

	public boolean IsIPhoneClient() {
		return clientType == CLIENT_IPHONE;
	}

	public boolean IsIPadClient() {
		return clientType == CLIENT_IPAD;
	}

	public boolean IsMobileClient() {
		return clientType >= CLIENT_ANDROID_PHONE && clientType <= CLIENT_ANDROID_PAD;
	}

	@Override
	public String toString() {
		return "UserInfo[id=" + id + ", name=" + name + ", role=" + role + ", clientType=" + clientType
				+ ", userData=" + userData + ", audio=" + audioOpen + ", video=" + videoOpen + ", handup=" + handup + "]";
	}
}
