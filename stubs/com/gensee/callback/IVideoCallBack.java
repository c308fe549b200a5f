/*
 * Stand-in for the room/media SDK: what the room tells a client about video. Every call comes on
 * the main looper. onVideoCameraAvailiable never comes from the in-process room.
 */
package com.gensee.callback;

import com.gensee.routine.UserInfo;

public interface IVideoCallBack {
	/** The client's video part is in the room; then onVideoJoin follows for every open video. */
	void onVideoJoinConfirm(boolean ret);

	/** The room opened this client's camera (its own request or the host's). */
	void onVideoCameraOpened();

	void onVideoCameraClosed();

	void onVideoCameraAvailiable(boolean available);

	/** Another participant's video opened. */
	void onVideoJoin(UserInfo user);

	/** Another participant's video closed (or it left). */
	void onVideoLeave(long userId);

	void onVideoActived(UserInfo user, boolean actived);

	/** This client now receives the user's frames (displayVideo). */
	void onVideoDisplay(UserInfo user);

	void onVideoUndisplay(long userId);

	/** A frame of a displayed user: NV21 (YUV 4:2:0, Y plane then interleaved V/U), width x height. */
	void onVideoDataRender(long userId, int width, int height, int rotation, float angle, byte[] data);
}
