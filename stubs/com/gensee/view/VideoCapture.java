/*
 * Stand-in for the room/media SDK: captures the local camera through android.hardware.Camera
 * (NV21 preview frames) for GSLocalVideoView, and turns the preview to the screen's orientation.
 */
package com.gensee.view;

import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

public class VideoCapture {
	private final Camera.PreviewCallback frames;
	private Camera camera;
	private int cameraId = -1;
	private int orientation = Configuration.ORIENTATION_PORTRAIT;

	public VideoCapture(Camera.PreviewCallback frames) {
		this.frames = frames;
	}

	/** This capture uses android.hardware.Camera, not camera2. */
	public static boolean isUseCamera2() {
		return false;
	}

	/**
	 * Opens the camera (the first one when there is no such camera) with the supported preview
	 * size nearest width x height and starts its preview.
	 *
	 * @throws RuntimeException when there is no camera or it cannot be opened
	 */
	public Camera open(int id, int width, int height) {
		close();
		int count = Camera.getNumberOfCameras();
		if (count == 0) throw new RuntimeException("no camera");
		if (id < 0 || id >= count) id = 0;
		Camera c = Camera.open(id);
		try {
			Camera.Parameters p = c.getParameters();
			Camera.Size size = nearest(p.getSupportedPreviewSizes(), width, height);
			if (size != null) p.setPreviewSize(size.width, size.height);
			p.setPreviewFormat(ImageFormat.NV21);
			c.setParameters(p);
			c.setPreviewTexture(new SurfaceTexture(0));
		} catch (IOException | RuntimeException e) {
			c.release();
			throw new RuntimeException("cannot set the camera up", e);
		}
		c.setPreviewCallback(frames);
		camera = c;
		cameraId = id;
		caculateRotate();
		c.startPreview();
		return c;
	}

	public void close() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** The open camera, or null. */
	public Camera getCamera() {
		return camera;
	}

	public int getCameraId() {
		return cameraId;
	}

	/** The screen's orientation (Configuration.ORIENTATION_*) the preview is turned to. */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		caculateRotate();
	}

	private void caculateRotate() {
		if (camera == null) return;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = orientation == Configuration.ORIENTATION_LANDSCAPE ? 90 : 0;
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}

	private static Camera.Size nearest(List<Camera.Size> sizes, int width, int height) {
		Camera.Size best = null;
		if (sizes == null) return null;
		for (Camera.Size s : sizes) {
			if (best == null || Math.abs(s.width * s.height - width * height) < Math.abs(best.width * best.height - width * height)) {
				best = s;
			}
		}
		return best;
	}
}
