/*
 * Stand-in for the room/media SDK: the client's part in local capture (GSLocalVideoView.open):
 * which camera to use, the preview size the camera gave, and each captured frame.
 */
package com.gensee.videoparam;

import android.content.Context;

public interface IVideoCoreInterface {
	void setVideoSize(Context context, int width, int height);

	/** A captured frame (NV21) before it goes to the room. */
	int sendVideoData(byte[] data, VideoParam videoParam);

	/** The camera switched to (GSLocalVideoView.doCameraSwitch). */
	void saveCameraId(int cameraId);

	/** The camera to open. */
	int getCameraId();
}
