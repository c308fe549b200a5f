/*
 * Checks the meeting screen's mic and speaker buttons against a host Peer in the same room, which
 * can read whether "Me" has audio open. The test class itself subscribes to EventBus through
 * onEvent to record event types. Only the first test registers it, which is why tearDown
 * unregisters only when registered. A tap is a click followed by one second of main-looper time
 * and a settle, because the mic request is sent after a delay. The mute.all room value set by a
 * host decides whether an attendee may open the mic.
 */
package com.cylatra.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.cylatra.activity.VideoFragmentActivity;
import com.cylatra.chat.Peer;
import com.cylatra.entity.EventBusObject;
import com.cylatra.login.ServiceStandIn;
import com.jaldavex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/** J10 mic and speaker through the room; all-mute (mute.all) obeyed for attendees. */
@RunWith(RobolectricTestRunner.class)
public class MicSpeakerTest {
	/**
	 * Event types in posting order, filled only while this instance is registered.
	 */
	private final List<Integer> events = new ArrayList<Integer>();

	/** Keeps the types of the app's events (EventBus). */
	public void onEvent(EventBusObject event) {
		events.add(event.getType());
	}

	@After
	public void tearDown() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		MeetingScreen.closeAll();
	}

	/** A tap on the mic waits a second before the room is asked. */
	private static void tap(VideoFragmentActivity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MeetingScreen.settle();
	}

	private static int speakerIcon(VideoFragmentActivity screen) {
		// The drawable's source resource id tells which speaker icon is shown; the shadow records
		// it when the drawable comes from a resource.
		return shadowOf(((ImageView) screen.findViewById(R.id.speaker_img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void micAndSpeakerOpenAndCloseThroughTheRoom() {
		String room = MeetingScreen.newRoom();
		Peer host = new Peer(room, true, "Hanna", "pc");
		VideoFragmentActivity screen = MeetingScreen.open(room, false, "Me");
		MeetingScreen.settle();
		EventBus.getDefault().register(this);
		assertFalse(host.user("Me").IsAudioOpen());
		assertEquals(R.drawable.speaker_open, speakerIcon(screen));

		// Both the mic layout and the mic icon toggle the mic, and likewise the speaker layout and
		// the speaker icon.
		tap(screen, R.id.mic_layout);
		assertTrue(host.user("Me").IsAudioOpen());
		assertEquals(screen.getString(R.string.video_mic_open_tips), ServiceStandIn.lastHeaderToast());
		tap(screen, R.id.video_mic);
		assertFalse(host.user("Me").IsAudioOpen());

		tap(screen, R.id.speaker_layout);
		assertEquals(R.drawable.speaker_close, speakerIcon(screen));
		tap(screen, R.id.speaker_img);
		assertEquals(R.drawable.speaker_open, speakerIcon(screen));
		// the room's answers: mic opened (1004), closed (1005); speaker closed (1016), opened (1015)
		List<Integer> audio = new ArrayList<Integer>();
		for (int type : events) {
			if (type == 1004 || type == 1005 || type == 1015 || type == 1016) {
				audio.add(type);
			}
		}
		// Only these four types are kept from all recorded events, so other traffic does not
		// disturb the order check.
		assertEquals(Arrays.asList(1004, 1005, 1016, 1015), audio);
	}

	@Test
	public void allMuteKeepsAnAttendeesMicClosed() {
		String room = MeetingScreen.newRoom();
		Peer host = new Peer(room, true, "Hanna", "pc");
		VideoFragmentActivity screen = MeetingScreen.open(room, false, "Me");
		MeetingScreen.settle();

		host.sdk.roomSetData("mute.all", 1, null);
		MeetingScreen.settle();
		assertEquals(screen.getString(R.string.video_mic_all_mute_tips), ServiceStandIn.lastHeaderToast());
		// While mute.all is 1 an attendee's tap leaves the mic closed; once it is 0 the same tap
		// opens it.
		tap(screen, R.id.mic_layout);
		assertFalse(host.user("Me").IsAudioOpen());

		host.sdk.roomSetData("mute.all", 0, null);
		MeetingScreen.settle();
		tap(screen, R.id.mic_layout);
		assertTrue(host.user("Me").IsAudioOpen());
	}

	@Test
	public void allMuteLetsAnAttendeeCloseAnOpenMic() {
		String room = MeetingScreen.newRoom();
		Peer host = new Peer(room, true, "Hanna", "pc");
		VideoFragmentActivity screen = MeetingScreen.open(room, false, "Me");
		MeetingScreen.settle();
		tap(screen, R.id.mic_layout);
		assertTrue(host.user("Me").IsAudioOpen());

		host.sdk.roomSetData("mute.all", 1, null);
		MeetingScreen.settle();
		// Closing an open mic is still allowed under mute.all.
		tap(screen, R.id.mic_layout);
		assertFalse(host.user("Me").IsAudioOpen());
	}

	@Test
	public void theHostIsNotBoundByAllMute() {
		String room = MeetingScreen.newRoom();
		Peer cohost = new Peer(room, true, "Hanna", "pc");
		// mute.all is set before "Me" joins, so the screen sees it from the start.
		cohost.sdk.roomSetData("mute.all", 1, null);
		VideoFragmentActivity screen = MeetingScreen.open(room, true, "Me");
		MeetingScreen.settle();
		// The extra second lets the mic opening at the join go through, as it does for a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MeetingScreen.settle();
		// the host's mic opens at the join
		assertTrue(cohost.user("Me").IsAudioOpen());

		tap(screen, R.id.mic_layout);
		assertFalse(cohost.user("Me").IsAudioOpen());
		tap(screen, R.id.mic_layout);
		assertTrue(cohost.user("Me").IsAudioOpen());
	}
}
