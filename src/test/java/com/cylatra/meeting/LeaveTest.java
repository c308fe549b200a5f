/*
 * Checks the ways the meeting screen ends: the user leaving through the exit sheet, the host
 * ending the meeting for everyone, and the host closing the room from another client. Peer objects
 * join the same room as other participants, so the test can see from outside whether "Me" is still
 * in the room and how the attendee left. The embedding app's exit callback is captured by
 * installing an SdkUIController with a listener. tearDown puts back a plain controller so that a
 * later test does not report into this list.
 */
package com.cylatra.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylatra.activity.VideoFragmentActivity;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.chat.Peer;
import com.cylatra.db.ChatDataBaseManager;
import com.cylatra.sdk.OnMeetingListener;
import com.cylatra.sdk.SdkUIController;
import com.gensee.entity.ChatMsg;
import com.jaldavex.R;

import com.cylatra.login.ServiceStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J13 leave: dialog, room left, chat history cleared, the embedding app told, screen closed. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
	/**
	 * Activities handed to the listener's onExit, in call order; each test instance gets a fresh
	 * list.
	 */
	private final List<Activity> exited = new ArrayList<Activity>();

	@After
	public void tearDown() {
		MeetingScreen.closeAll();
		NetMettingApplication.getInstance().setSdkUIController(new SdkUIController());
	}

	private void listen() {
		NetMettingApplication.getInstance().setSdkUIController(new SdkUIController(new OnMeetingListener() {
			@Override
			public void onExit(Activity activity) {
				exited.add(activity);
			}
		}));
	}

	@Test
	public void leaveThroughTheDialog() {
		listen();
		String room = MeetingScreen.newRoom();
		Peer host = new Peer(room, true, "Hanna", "pc");
		VideoFragmentActivity screen = MeetingScreen.open(room, false, "Me");
		MeetingScreen.settle();
		// A public chat from the host is stored by the app, which gives the leave something to
		// clear.
		host.sdk.chatWithPublic(new ChatMsg("hello", "hello", 0, "m"), null);
		MeetingScreen.settle();
		assertEquals(1, ChatDataBaseManager.getInstance().queryPublicMsgs(0, false, 10).size());
		assertNotNull(host.user("Me"));

		screen.findViewById(R.id.video_cancel_layout).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		LinearLayout items = (LinearLayout) sheet.findViewById(R.id.dialog_container);
		// An attendee's sheet has a single item, leaving the session.
		assertEquals(1, items.getChildCount());
		assertEquals(screen.getString(R.string.video_leave_session),
				((TextView) items.getChildAt(0).findViewById(R.id.content)).getText().toString());
		items.getChildAt(0).performClick();
		MeetingScreen.settle();

		// After the leave the host no longer sees "Me", the stored public chat is gone, and onExit
		// was called once with this very screen.
		assertNull(host.user("Me"));
		assertEquals(0, ChatDataBaseManager.getInstance().queryPublicMsgs(0, false, 10).size());
		assertEquals(1, exited.size());
		assertSame(screen, exited.get(0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theHostEndsTheMeetingForAll() {
		String room = MeetingScreen.newRoom();
		Peer attendee = new Peer(room, false, "Ann", "pc");
		VideoFragmentActivity screen = MeetingScreen.open(room, true, "Me");
		MeetingScreen.settle();

		screen.findViewById(R.id.video_cancel_layout).performClick();
		LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_container);
		// A host's sheet has more than one item, and ending the session for all sits at index 1.
		assertEquals(screen.getString(R.string.video_end_session),
				((TextView) items.getChildAt(1).findViewById(R.id.content)).getText().toString());
		items.getChildAt(1).performClick();
		MeetingScreen.settle();
		assertEquals(3, attendee.leftWith);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aMeetingClosedByTheHostShowsWhyAndCloses() {
		listen();
		String room = MeetingScreen.newRoom();
		Peer host = new Peer(room, true, "Hanna", "pc");
		VideoFragmentActivity screen = MeetingScreen.open(room, false, "Me");
		MeetingScreen.settle();

		// The host leaves with true, which closes the meeting for the others as well.
		host.sdk.leave(true, null);
		MeetingScreen.settle();
		assertEquals(screen.getString(R.string.leave_err_close_tip), ServiceStandIn.lastHeaderToast());
		// The exit is not immediate: the toast shows first, and onExit runs within 500 ms of
		// main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, exited.size());
		assertTrue(screen.isFinishing());
	}
}
