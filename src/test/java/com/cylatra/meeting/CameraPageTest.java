package com.cylatra.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.cylatra.activity.VideoFragmentActivity;
import com.cylatra.app.SharePreferences;
import com.cylatra.service.CameraWindowServices;
import com.gensee.common.RTSharedPref;
import com.gensee.view.beauty.GSLocalVideoView;
import com.jaldavex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.Arrays;

/** J9 the camera page: the floating window opens the camera, switches camera, applies the stored resolution and beauty. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPageTest {
	private ServiceController<CameraWindowServices> window;

	@Before
	public void setUp() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
	}

	@After
	public void tearDown() {
		if (window != null) {
			window.destroy();
		}
		MeetingScreen.closeAll();
		ShadowCamera.clearCameraInfo();
		// the SDK's store lives on from test to test
		RTSharedPref.getIns().putInt("save.video.width", 320);
		RTSharedPref.getIns().putInt("save.video.height", 240);
	}

	/** The camera window the meeting screen starts once it has joined. */
	private void startWindow() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CameraWindowServices.class.getName(), started.getComponent().getClassName());
		window = Robolectric.buildService(CameraWindowServices.class, started).create();
	}

	private static void settle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		MeetingScreen.settle();
	}

	/**
	 * The display's frames for that long: the clock moves on and the screen draws itself, which
	 * runs the views' scroll animations.
	 */
	private static void frames(VideoFragmentActivity screen, long millis) {
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(new Canvas(bitmap));
		}
		MeetingScreen.settle();
	}

	/** A finger drags the pager from right to left, to the next page. */
	private static void swipeLeft(VideoFragmentActivity screen, View pager) {
		int[] at = new int[2];
		pager.getLocationInWindow(at);
		float y = at[1] + pager.getHeight() / 2f;
		float from = at[0] + pager.getWidth() * 0.9f;
		long down = SystemClock.uptimeMillis();
		screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		float x = from;
		for (int i = 1; i <= 10; i++) {
			x = from - i * pager.getWidth() * 0.08f;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The root of the window that holds the view with that id (e.g. the camera window). */
	private static View windowWith(int id) {
		WindowManagerGlobal global = WindowManagerGlobal.getInstance();
		for (String name : global.getViewRootNames()) {
			View root = global.getRootView(name);
			if (root != null && root.findViewById(id) != null) {
				return root;
			}
		}
		return null;
	}

	private static int middle(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	@Test
	public void theCameraPageOpensSwitchesAndAppliesTheSettings() {
		// as the login and the video settings leave them
		RTSharedPref.getIns().putInt("save.video.width", 640);
		RTSharedPref.getIns().putInt("save.video.height", 480);
		SharePreferences.getIns().putVideoSettingBeautyFlag(true);
		VideoFragmentActivity screen = MeetingScreen.open(MeetingScreen.newRoom(), false, "Me");
		MeetingScreen.settle();
		startWindow();
		settle(100);

		ViewPager pager = (ViewPager) screen.findViewById(R.id.video_viewpager);
		swipeLeft(screen, pager);
		frames(screen, 1000);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(screen.getString(R.string.video_local_title), ((TextView) screen.findViewById(R.id.video_title)).getText().toString());

		// the window has grown over the page and shows the front camera at the stored size
		View preview = windowWith(R.id.video_local);
		assertEquals(screen.getWindow().getDecorView().getWidth(), preview.getLayoutParams().width);
		GSLocalVideoView local = (GSLocalVideoView) preview.findViewById(R.id.video_local);
		Camera camera = local.getCamera();
		assertNotNull(camera);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Camera.Size size = camera.getParameters().getPreviewSize();
		assertEquals(640 + "x" + 480, size.width + "x" + size.height);
		// beauty lifts a black frame
		byte[] black = new byte[640 * 480 * 3 / 2];
		Arrays.fill(black, 0, 640 * 480, (byte) 16);
		Arrays.fill(black, 640 * 480, black.length, (byte) 128);
		shadowOf(camera).invokePreviewCallback(black);
		assertTrue(Color.red(middle(local)) > 20);

		// the switch button of the camera page
		screen.findViewById(R.id.video_more_layout).performClick();
		MeetingScreen.settle();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertNotNull(local.getCamera());
	}
}
