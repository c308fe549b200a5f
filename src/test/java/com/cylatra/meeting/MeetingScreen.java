package com.cylatra.meeting;

import android.content.Intent;

import com.cylatra.activity.VideoFragmentActivity;
import com.cylatra.chat.Peer;
import com.gensee.room.LaunchCode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting screen as the login opens it: VideoFragmentActivity with the login's extras and a
 * launch code of the room stand-in.
 */
final class MeetingScreen {
	private static int rooms = 0;
	private static final List<ActivityController<VideoFragmentActivity>> opened = new ArrayList<ActivityController<VideoFragmentActivity>>();

	private MeetingScreen() {
	}

	/** A fresh room name, so that no participant of an earlier test is in it. */
	static String newRoom() {
		return "meeting-room-" + (++rooms) + "-" + System.nanoTime();
	}

	/** The extras LoginLoadingActivityEx gives the meeting screen. */
	static Intent intent(String launchCode) {
		return new Intent(RuntimeEnvironment.getApplication(), VideoFragmentActivity.class)
				.putExtra("SESSION_TITLE", "Weekly sync")
				.putExtra("SESSION_PASSWORD", "123456")
				.putExtra("SESSION_URL", "https://127.0.0.1/join")
				.putExtra("SESSION_LAUCHER_CODE", launchCode)
				.putExtra("SESSION_ACESS_NUMBER", "95040-111-222")
				.putExtra("SESSION_ACESS_NUMBER_URL", "https://127.0.0.1/access");
	}

	static VideoFragmentActivity open(String room, boolean host, String nick) {
		return open(LaunchCode.encode(room, host, nick));
	}

	static VideoFragmentActivity open(String launchCode) {
		ActivityController<VideoFragmentActivity> controller = Robolectric.buildActivity(VideoFragmentActivity.class, intent(launchCode));
		opened.add(controller);
		return controller.setup().get();
	}

	/** The controller of the screen opened last. */
	static ActivityController<VideoFragmentActivity> lastOpened() {
		return opened.get(opened.size() - 1);
	}

	/**
	 * Destroys the screens a test opened, so that no screen of an earlier test still listens to the
	 * app's events (EventBus lives on from test to test).
	 */
	static void closeAll() {
		for (ActivityController<VideoFragmentActivity> controller : opened) {
			controller.pause().stop().destroy();
		}
		opened.clear();
		settle();
	}

	/** Runs the main looper and the app's task thread until both have nothing left, letting no time pass. */
	static void settle() {
		Peer.settle(0);
	}
}
