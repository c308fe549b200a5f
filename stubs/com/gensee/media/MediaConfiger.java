/*
 * Stand-in for the room/media SDK: media settings of the client. "Only preview" keeps the local
 * camera's frames on the screen: GSLocalVideoView hands no frame to the room while it is set.
 */
package com.gensee.media;

public class MediaConfiger {
	private static final MediaConfiger configer = new MediaConfiger();
	private volatile boolean onlyPreview;

	private MediaConfiger() {
	}

	public static MediaConfiger getConfiger() {
		return configer;
	}

	public void setOnlyPreview(boolean onlyPreview) {
		this.onlyPreview = onlyPreview;
	}

	public boolean isOnlyPreview() {
		return onlyPreview;
	}
}
