/*
 * Stand-in for the room/media SDK: the local camera view. open() opens android.hardware.Camera
 * (VideoCapture); each preview frame (NV21) is drawn here, handed to the client's
 * IVideoCoreInterface and, unless MediaConfiger is set to only preview, to the room
 * (RtSdk.sendVideoFrame, carried while this client's video is open). Beauty brightens the frames.
 */
package com.gensee.view.beauty;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;

import com.gensee.media.MediaConfiger;
import com.gensee.room.RtSdk;
import com.gensee.videoparam.IVideoCoreInterface;
import com.gensee.videoparam.VideoParam;
import com.gensee.view.GSVideoView;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.VideoCapture;

public class GSLocalVideoView extends GSVideoView {
	private static final String TAG = "GSLocalVideoView";
	private VideoCapture capture;
	private int viewType;
	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	private boolean beauty;
	private VideoParam param;
	private IVideoCoreInterface core;
	private int frameWidth;
	private int frameHeight;
	private ILocalVideoView.OnCameraInfoListener infoListener;
	private ILocalVideoView.OnCameraPermissionListener permissionListener;
	private volatile RtSdk rtSdk;

	public GSLocalVideoView(Context context) {
		super(context);
		init();
	}

	public GSLocalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (capture != null) capture.close();
		capture = new VideoCapture((data, camera) -> onFrame(data));
		capture.setOrientation(orientation);
	}

	/** The room this view's frames go to (RtSdk.setLocalVideoView). */
	public void setRtSdk(RtSdk sdk) {
		rtSdk = sdk;
	}

	public void setGSLocalVideoViewType(int type) {
		viewType = type;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		capture.setOrientation(orientation);
	}

	public void switchBeauty(boolean open) {
		beauty = open;
	}

	public void setOnCameraInfoListener(ILocalVideoView.OnCameraInfoListener listener) {
		infoListener = listener;
	}

	public void setOnCameraPermissionListener(ILocalVideoView.OnCameraPermissionListener listener) {
		permissionListener = listener;
	}

	/** Opens the camera the core names (else the param's) at the param's size. */
	public void open(VideoParam param, IVideoCoreInterface core) {
		this.param = param;
		this.core = core;
		int granted = permissionListener != null
				? permissionListener.onCameraPermissionCheck(getContext(), Manifest.permission.CAMERA)
				: getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA);
		if (granted != PackageManager.PERMISSION_GRANTED) {
			capture.close();
			cameraFailed();
			return;
		}
		openCamera(core != null ? core.getCameraId() : param.getCameraId());
	}

	public void close() {
		capture.close();
		param = null;
		renderDefault();
	}

	/** The open camera, or null. */
	public Camera getCamera() {
		return capture.getCamera();
	}

	/** Opens the next camera. */
	public void doCameraSwitch() {
		int count = Camera.getNumberOfCameras();
		if (param == null || capture.getCamera() == null || count < 2) return;
		int next = (capture.getCameraId() + 1) % count;
		if (openCamera(next) && core != null) {
			core.saveCameraId(next);
		}
	}

	private boolean openCamera(int id) {
		Camera camera;
		try {
			camera = capture.open(id, param.getWidth(), param.getHeight());
		} catch (RuntimeException e) {
			Log.e(TAG, "camera " + id + " did not open", e);
			cameraFailed();
			return false;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		frameWidth = size.width;
		frameHeight = size.height;
		if (core != null) core.setVideoSize(getContext(), frameWidth, frameHeight);
		if (infoListener != null) {
			infoListener.onPreviewSize(frameWidth, frameHeight);
			infoListener.onCameraOpen(true);
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(capture.getCameraId(), info);
			infoListener.onCameraInfo(camera, info, capture.getCameraId());
		}
		return true;
	}

	private void cameraFailed() {
		if (permissionListener != null) permissionListener.onCameraPermission();
		if (infoListener != null) infoListener.onCameraOpen(false);
	}

	private void onFrame(byte[] data) {
		VideoParam p = param;
		if (p == null || data == null) return;
		byte[] frame = beauty ? brighten(data, frameWidth * frameHeight) : data;
		onReceiveFrame(frame, frameWidth, frameHeight);
		if (core != null) core.sendVideoData(frame, p);
		RtSdk sdk = rtSdk;
		if (sdk != null && !MediaConfiger.getConfiger().isOnlyPreview()) {
			sdk.sendVideoFrame(frame, frameWidth, frameHeight);
		}
	}

	/** Lifts the luma an eighth of the way to white; colour is left as it is. */
	private static byte[] brighten(byte[] nv21, int lumaSize) {
		byte[] out = nv21.clone();
		for (int i = 0; i < Math.min(lumaSize, out.length); i++) {
			int y = out[i] & 0xff;
			out[i] = (byte) (y + ((255 - y) >> 3));
		}
		return out;
	}
}
