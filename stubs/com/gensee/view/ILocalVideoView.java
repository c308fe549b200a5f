/*
 * Stand-in for the room/media SDK: what the local camera view (GSLocalVideoView) reports.
 */
package com.gensee.view;

import android.content.Context;
import android.hardware.Camera;

public interface ILocalVideoView {
	interface OnCameraInfoListener {
		/** The camera is open: which one it is. */
		void onCameraInfo(Camera camera, Camera.CameraInfo info, int cameraIndex);

		void onCameraOpen(boolean opened);

		void onManualFocus(boolean focused);

		void onPreviewSize(int width, int height);
	}

	interface OnCameraPermissionListener {
		/** The camera could not be had (no permission, or it would not open). */
		void onCameraPermission();

		/** @return PackageManager.PERMISSION_GRANTED when the camera may be used */
		int onCameraPermissionCheck(Context context, String permission);
	}
}
