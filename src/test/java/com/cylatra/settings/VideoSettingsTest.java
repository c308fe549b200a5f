/*
 * Exercises the video settings screen and the two screens it opens, the beauty switch and the
 * resolution list. Each test checks the stored preference, the event posted on the EventBus and
 * the label shown back on the settings row. Sub-screens are built from the intent the settings
 * screen asked to start. Their result is handed back with receiveResult. The last two tests map
 * quality numbers to the resolutions offered and to the label shown.
 */
package com.cylatra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cylatra.activity.VideoResolutionKt;
import com.cylatra.activity.VideoSettingActivity;
import com.cylatra.activity.VideoSettingBeautyActivity;
import com.cylatra.app.SharePreferences;
import com.cylatra.entity.ServiceProvider;
import com.cylatra.info.EventTypes;
import com.cylatra.service.CameraWindowServices;
import com.gensee.common.RTSharedPref;
import com.jaldavex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/** J24: beauty switch and resolution chosen in the video settings, stored, and announced to the camera. */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingsTest {

	/**
	 * Receives the EventBus events posted during a test; the asserts read its types list.
	 */
	private final EventTypes events = new EventTypes();

	@Before
	public void listen() {
		EventBus.getDefault().register(events);
	}

	@After
	public void stopListening() {
		// Unregistering after each test keeps this instance from collecting events posted by later
		// tests on the default bus.
		EventBus.getDefault().unregister(events);
	}

	private static String label(VideoSettingActivity settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	/** Starts the screen the settings row opened and hands its result back, as Android does. */
	private static <T extends Activity> T openFrom(VideoSettingActivity settings, int row, Class<T> screen) {
		settings.findViewById(row).performClick();
		// Takes the recorded start-for-result of the settings screen; the class check fails the
		// test if the row opened some other screen.
		ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
		// Built from that same intent, so the sub-screen sees the extras the settings screen sent.
		return Robolectric.buildActivity(screen, opened.intent).setup().get();
	}

	/** A finger's tap: down and up on the view's middle, then the posted click. */
	private static void tap(View view) {
		// Both events carry down time t, and the up is stamped 50 ms later on the same point.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Without this idle, the Switch would not yet be toggled when the caller checks it.
		ShadowLooper.idleMainLooper();
	}

	private static void returnTo(VideoSettingActivity settings, Activity screen) {
		assertTrue(screen.isFinishing());
		// receiveResult finds the request code by matching the intent the sub-screen was started
		// with, so it must be that same intent; the result data is null.
		shadowOf(settings).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
	}

	@Test
	public void beautySwitchIsStoredAnnouncedAndShown() {
		VideoSettingActivity settings = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
		// Beauty starts off, so the row shows the closed label.
		assertEquals(settings.getString(R.string.video_setting_beauty_close), label(settings, R.id.video_setting_beauty_switch));

		VideoSettingBeautyActivity beauty = openFrom(settings, R.id.video_setting_beauty_layout, VideoSettingBeautyActivity.class);
		Switch sw = beauty.findViewById(R.id.switch_btn);
		tap(sw);
		assertTrue(sw.isChecked());
		assertTrue(SharePreferences.getIns().getVideoSettingBeautyFlag());
		// Switching beauty on posts event 30001, which EventTypes has recorded.
		assertTrue(events.types.contains(30001));
		beauty.findViewById(R.id.btnback).performClick();
		returnTo(settings, beauty);
		// After the back button and the returned result, the row reads the stored flag and shows
		// the open label.
		assertEquals(settings.getString(R.string.video_setting_beauty_open), label(settings, R.id.video_setting_beauty_switch));
	}

	@Test
	public void chosenResolutionIsStoredAnnouncedAndAppliedToTheCamera() {
		// The camera service is created before the change and destroyed at the end of the test.
		ServiceController<CameraWindowServices> camera = Robolectric.buildService(CameraWindowServices.class).create();
		// With best quality 60 and no choice stored, the label starts at 320*240.
		SharePreferences.getIns().putVideoBestQuality(60);
		VideoSettingActivity settings = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
		assertEquals("320*240", label(settings, R.id.video_setting_resolution_switch));

		VideoResolutionKt resolution = openFrom(settings, R.id.video_setting_resolution, VideoResolutionKt.class);
		ListView list = resolution.findViewById(R.id.resolution_listview);
		// With best 60 the rows are 320*240, 640*480 and 1280*720, so row 1 is 640*480, which is
		// stored as quality 40.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		resolution.findViewById(R.id.btnright).performClick();
		assertEquals(40, SharePreferences.getIns().getVideoSelectQuality());
		returnTo(settings, resolution);
		assertEquals("640*480", label(settings, R.id.video_setting_resolution_switch));
		// Returning the result also posts event 1037 and leaves 640 by 480 in RTSharedPref under
		// the save.video keys.
		assertTrue(events.types.contains(1037));
		assertEquals(640, RTSharedPref.getIns().getInt("save.video.width", 0));
		assertEquals(480, RTSharedPref.getIns().getInt("save.video.height", 0));
		camera.destroy();
	}

	@Test
	public void resolutionsOfferedFollowTheBestQuality() {
		// Best 10 or 20 offers only 320*240, 40 or 50 adds 640*480, and 60 or 70 adds 1280*720.
		int[] best = {10, 20, 40, 50, 60, 70};
		String[][] offered = {{"320*240"}, {"320*240"}, {"320*240", "640*480"}, {"320*240", "640*480"},
				{"320*240", "640*480", "1280*720"}, {"320*240", "640*480", "1280*720"}};
		// With 40 stored, the 640*480 row, where offered, is the only one marked selected; with
		// best 10 or 20 no row is selected.
		SharePreferences.getIns().setVideoSelectQuality(40);
		for (int i = 0; i < best.length; i++) {
			SharePreferences.getIns().putVideoBestQuality(best[i]);
			// A new screen is built for each value, so its list reflects the best quality just
			// stored.
			VideoResolutionKt screen = Robolectric.buildActivity(VideoResolutionKt.class).setup().get();
			ListAdapter adapter = ((ListView) screen.findViewById(R.id.resolution_listview)).getAdapter();
			List<String> names = new ArrayList<>();
			for (int row = 0; row < adapter.getCount(); row++) {
				ServiceProvider item = (ServiceProvider) adapter.getItem(row);
				names.add(item.name);
				assertEquals("best " + best[i], "640*480".equals(item.name), item.selected);
			}
			assertEquals("best " + best[i], Arrays.asList(offered[i]), names);
		}
	}

	@Test
	public void labelFollowsTheStoredQuality() {
		int[] stored = {20, 40, 60, 30, 70};
		// Stored 20, 40 and 60 show 320*240, 640*480 and 1280*720; 30 and 70, which match none of
		// these, both show 1280*720.
		String[] shown = {"320*240", "640*480", "1280*720", "1280*720", "1280*720"};
		for (int i = 0; i < stored.length; i++) {
			SharePreferences.getIns().setVideoSelectQuality(stored[i]);
			VideoSettingActivity settings = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
			assertEquals("stored " + stored[i], shown[i], label(settings, R.id.video_setting_resolution_switch));
		}
	}
}
