/*
 * Keeps per-contact state for video, audio and presenter rights, plus an attached UserInfo. Video
 * and audio each have the same four fields: an in-progress flag, an opened flag, a refreshed flag
 * and an update time. The presenter part has a before flag, an after flag and its own update time.
 * Nothing here links these fields, so callers must set a flag and its matching update time
 * together.
 */
package com.cylatra.entity;

import com.gensee.routine.UserInfo;

/**
 * Contact的一些判断帮助类.
 */
public class ContactParameter {
	
	public boolean isVideoProgress() {
		return isVideoProgress;
	}
	public void setVideoProgress(boolean isVideoProgress) {
		this.isVideoProgress = isVideoProgress;
	}
	/**
	 * Every flag starts false and every update time starts at 0 until its setter is called.
	 */
	private boolean isVideoProgress;
	/**
	 * 视频的是否刷新时间
	 */
	private long videoUpdateTime;
	
	public long getVideoUpdateTime() {
		return videoUpdateTime;
	}
	public void setVideoUpdateTime(long videoUpdateTime) {
		this.videoUpdateTime = videoUpdateTime;
	}
	private boolean isVideoOpened;
	private boolean isVideoRefreshed;
	public boolean isVideoOpened() {
		return isVideoOpened;
	}
	public void setVideoOpened(boolean isVideoOpened) {
		this.isVideoOpened = isVideoOpened;
	}
	public boolean isVideoRefreshed() {
		return isVideoRefreshed;
	}
	public void setVideoRefreshed(boolean isVideoRefreshed) {
		this.isVideoRefreshed = isVideoRefreshed;
	}
	
	private boolean isAudioProgress;
	public boolean isAudioProgress() {
		return isAudioProgress;
	}
	public void setAudioProgress(boolean isAudioProgress) {
		this.isAudioProgress = isAudioProgress;
	}
	private long audioUpdateTime;
	public long getAudioUpdateTime() {
		return audioUpdateTime;
	}
	public void setAudioUpdateTime(long audioUpdateTime) {
		this.audioUpdateTime = audioUpdateTime;
	}
	private boolean isAudioOpened;
	private boolean isAudioRefreshed;
	public boolean isAudioOpened() {
		return isAudioOpened;
	}
	public void setAudioOpened(boolean isAudioOpened) {
		this.isAudioOpened = isAudioOpened;
	}
	public boolean isAudioRefreshed() {
		return isAudioRefreshed;
	}
	public void setAudioRefreshed(boolean isAudioRefreshed) {
		this.isAudioRefreshed = isAudioRefreshed;
	}
	/**
	 * 设置主持人权限如果为true 表示是之前的主持人，只是表示主持人权限为true，具体主持人状态根据SessionInfo中hostId来判断
	 */
	private boolean IsPresentorBefore;
	/**
	 * 表示是否拥有主持人权限
	 * @return 如果为true 表示是之前的主持人，只是表示员工或者助理有主持人权限为true，具体主持人状态根据SessionInfo中hostId来判断
	 */
	public boolean isIsPresentorBefore() {
		return IsPresentorBefore;
	}
	
	public void setIsPresentorBefore(boolean value) {
		IsPresentorBefore = value;
	}
	
	/**
	 *  设置主持人权限，如果为true表示是之后的主持人,具体主持人状态根据SessionInfo中hostId来判断
	 */
	private boolean IsPresentorAfter;

	/**
	 *  表示是否拥有主持人权限为true，具体主持人状态根据SessionInfo中hostId来判断
	 */
	public boolean isIsPresentorAfter() {
		return IsPresentorAfter;
	}
	public void setIsPresentorAfter(boolean value) {
		IsPresentorAfter = value;
	}
	/**
	 * Kept apart from the video and audio times, so a presenter change leaves those times
	 * untouched.
	 */
	private long presentorUpdateTime;
	public long getPresentorUpdateTime() {
		return presentorUpdateTime;
	}
	public void setPresentorUpdateTime(long presentorUpdateTime) {
		this.presentorUpdateTime = presentorUpdateTime;
	}
	/**
	 * Starts null; getInfo returns null until setInfo is called.
	 */
	private UserInfo info;
	public UserInfo getInfo() {
		return info;
	}
	public void setInfo(UserInfo info) {
		this.info = info;
	}
}
