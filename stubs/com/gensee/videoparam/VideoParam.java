/*
 * Stand-in for the room/media SDK: what the local camera is opened with (GSLocalVideoView.open).
 */
package com.gensee.videoparam;

public class VideoParam {
	/** The rotation the client wants for its frames, in degrees. */
	public int rotate;
	private final int width;
	private final int height;
	private final int fps;
	private final int cameraId;

	public VideoParam(int width, int height, int fps, int cameraId) {
		this.width = width;
		this.height = height;
		this.fps = fps;
		this.cameraId = cameraId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFps() {
		return fps;
	}

	public int getCameraId() {
		return cameraId;
	}
}
