/*
 * Reaches the settings screen the way a user does, from the meeting screen's more button, and
 * checks which screen each menu row starts. Robolectric does not launch started activities, so
 * each click is checked by reading the next intent recorded on the activity's shadow. The meeting
 * screen is destroyed once the settings intent is taken, and MoreActivity is then built from that
 * same intent.
 */
package com.cylatra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylatra.activity.EmSelfBrowserActivity;
import com.cylatra.activity.FeedbackProblemActivity;
import com.cylatra.activity.MoreActivity;
import com.cylatra.activity.NameChangeActivity;
import com.cylatra.activity.NetworkSelectActivity;
import com.cylatra.activity.VideoFragmentActivity;
import com.cylatra.activity.VideoSettingActivity;
import com.gensee.room.LaunchCode;
import com.jaldavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** J21: the settings menu opens each of its screens and leaves downwards. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

	private static String opened(MoreActivity more, int row) {
		more.findViewById(row).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// one started by its own click.
		return shadowOf(more).getNextStartedActivity().getComponent().getClassName();
	}

	/** The meeting screen's more button, as the user reaches the settings. */
	private static MoreActivity openFromMeeting() {
		// Only the title, password and launch code are given, fewer extras than MeetingScreen
		// sets.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFragmentActivity.class)
				.putExtra("SESSION_TITLE", "Weekly sync")
				.putExtra("SESSION_PASSWORD", "123456")
				.putExtra("SESSION_LAUCHER_CODE", LaunchCode.encode("more-" + System.nanoTime(), false, "Alice"));
		ActivityController<VideoFragmentActivity> meeting = Robolectric.buildActivity(VideoFragmentActivity.class, intent).setup();
		// Runs the work posted while the screen started before the more button is clicked.
		ShadowLooper.idleMainLooper();
		meeting.get().findViewById(R.id.video_more_layout).performClick();
		Intent more = shadowOf(meeting.get()).getNextStartedActivity();
		// Destroying the meeting screen here keeps it from handling events for the rest of the
		// test.
		meeting.pause().stop().destroy();
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
		return Robolectric.buildActivity(MoreActivity.class, more).setup().get();
	}

	@Test
	public void eachRowOpensItsScreenAndBackClosesDownwards() {
		MoreActivity more = openFromMeeting();
		assertEquals(NameChangeActivity.class.getName(), opened(more, R.id.changeNameLayout));
		assertEquals(NetworkSelectActivity.class.getName(), opened(more, R.id.netLayout));
		assertEquals(FeedbackProblemActivity.class.getName(), opened(more, R.id.feedback_layout));
		assertEquals(VideoSettingActivity.class.getName(), opened(more, R.id.video_setting_layout));

		more.findViewById(R.id.helpLayout).performClick();
		Intent help = shadowOf(more).getNextStartedActivity();
		assertEquals(EmSelfBrowserActivity.class.getName(), help.getComponent().getClassName());
		// The help row opens the in-app browser with a title and the help URL taken from
		// resources.
		assertEquals(more.getString(R.string.help), help.getStringExtra("title"));
		assertEquals(more.getString(R.string.help_browser_url_en), help.getStringExtra("url"));

		more.findViewById(R.id.btnback).performClick();
		assertTrue(more.isFinishing());
		// Leaving sets exit_bottom as the pending enter animation.
		assertEquals(R.anim.exit_bottom, shadowOf(more).getPendingTransitionEnterAnimationResourceId());
	}
}
