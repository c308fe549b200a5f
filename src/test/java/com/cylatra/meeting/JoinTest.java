/*
 * Drives the meeting screen through its join and checks what the user sees and which event types
 * the app posts. Each test opens the screen through MeetingScreen and runs pending work with
 * MeetingScreen.settle. Event checks register an EventTypes collector on the default EventBus only
 * around the steps under test. The @After step destroys every opened screen, because EventBus and
 * the SDK singletons outlive a single test.
 */
package com.cylatra.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cylatra.activity.LocalCameraWindowFragment;
import com.cylatra.activity.ReceiveAnotherFragment;
import com.cylatra.activity.VideoFragmentActivity;
import com.cylatra.adapter.VideoFragmentAdapter;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.base.RtSDKLive;
import com.cylatra.info.EventTypes;
import com.cylatra.login.ServiceStandIn;
import com.gensee.routine.UserInfo;
import com.jaldavex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.time.Duration;

/** J7 join: progress, then title and password shown and the pager set up; a join failure shows its text. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

	@After
	public void tearDown() {
		MeetingScreen.closeAll();
	}

	/**
	 * Reads the text of a TextView inside a shown dialog; the cast fails if the id names another
	 * kind of view.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void goingToTheBackgroundAndBackIsPostedDuringTheMeeting() {
		MeetingScreen.open(MeetingScreen.newRoom(), false, "Me");
		MeetingScreen.settle();
		EventTypes events = new EventTypes();
		EventBus.getDefault().register(events);
		// The lifecycle is walked on the controller, so the background flag can be read between
		// stop and start.
		MeetingScreen.lastOpened().pause().stop();
		assertTrue(NetMettingApplication.getInstance().isBackground());
		MeetingScreen.lastOpened().start().resume();
		// Unregistering here means the collector holds only events posted during the two lifecycle
		// walks.
		EventBus.getDefault().unregister(events);
		assertFalse(NetMettingApplication.getInstance().isBackground());
		assertTrue(events.types.indexOf(8004) >= 0);
		// indexOf gives -1 for a type never posted, so this needs 8003 present and, if 8004 was
		// posted, later than its first occurrence.
		assertTrue(events.types.indexOf(8003) > events.types.indexOf(8004));
	}

	@Test
	public void goingToTheBackgroundAndBackWhileJoiningThrowsNothing() {
		MeetingScreen.open("not-a-launch-code");
		MeetingScreen.settle();
		EventTypes events = new EventTypes();
		EventBus.getDefault().register(events);
		// With a launch code that names no room, the screen is still waiting for the room when it
		// goes to the background and back.
		MeetingScreen.lastOpened().pause().stop().start().resume();
		EventBus.getDefault().unregister(events);
		assertTrue(events.types.indexOf(8003) > events.types.indexOf(8004));
		assertEquals("[]", events.thrown.toString());
	}

	@Test
	public void aRecreatedReceivePageStillReachesTheMeetingScreen() {
		MeetingScreen.open(MeetingScreen.newRoom(), false, "Me");
		MeetingScreen.settle();
		// Recreating the activity rebuilds its pages, and the event sent next must reach the
		// meeting screen through them without anything thrown.
		MeetingScreen.lastOpened().recreate();
		MeetingScreen.settle();
		EventTypes events = new EventTypes();
		EventBus.getDefault().register(events);
		RtSDKLive.getInstance().sendEventBusMessage(28001, null, "https://127.0.0.1/s/1");
		EventBus.getDefault().unregister(events);
		assertEquals("[]", events.thrown.toString());
	}

	@Test
	public void joinShowsProgressThenTheMeeting() {
		VideoFragmentActivity screen = MeetingScreen.open(MeetingScreen.newRoom(), false, "Me");
		MeetingScreen.settle();
		// The progress dialog is the first dialog shown; the join completes within settle with no
		// time passing, so it is no longer showing.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertEquals(screen.getString(R.string.login_prompt), text(progress, R.id.progress_tv_tips));
		assertFalse(progress.isShowing());

		assertEquals("Weekly sync", ((TextView) screen.findViewById(R.id.video_session_info)).getText().toString());
		assertEquals("123456", ((TextView) screen.findViewById(R.id.video_info_password)).getText().toString());
		ViewPager pager = (ViewPager) screen.findViewById(R.id.video_viewpager);
		VideoFragmentAdapter adapter = (VideoFragmentAdapter) pager.getAdapter();
		// Two pages: the receive page at index 0 and the local camera page at index 1, with page 0
		// current.
		assertEquals(2, adapter.getCount());
		assertTrue(adapter.getItem(0) instanceof ReceiveAnotherFragment);
		assertTrue(adapter.getItem(1) instanceof LocalCameraWindowFragment);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void aRoomThatNeverAnswersTimesOutAndLeaves() {
		VideoFragmentActivity screen = MeetingScreen.open("not-a-launch-code");
		MeetingScreen.settle();
		assertTrue(ShadowDialog.getShownDialogs().get(0).isShowing());

		// The wait is split in two: the timeout toast is up within 30 s, and the screen is
		// finishing within a further 10 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(screen.getString(R.string.init_room_join_timeout), ServiceStandIn.lastHeaderToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aRefusedJoinShowsItsTextAndOkLeaves() {
		VideoFragmentActivity screen = MeetingScreen.open("not-a-launch-code");
		MeetingScreen.settle();
		// the room's answer to a join it refuses: the host has not started the meeting
		RtSDKLive.getInstance().onRoomJoin(3, new UserInfo(), false);
		MeetingScreen.settle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.join_err_host), text(dialog, R.id.message));
		// The dialog's negative button is the OK that leaves the meeting.
		dialog.findViewById(R.id.negativeButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(screen.isFinishing());
	}
}
