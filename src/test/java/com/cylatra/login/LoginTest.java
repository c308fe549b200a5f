/*
 * Stores a nick and password as the join form does, opens LoginLoadingActivityEx, and waits
 * through ServiceStandIn for either the meeting screen's intent or a header toast. A successful
 * login is checked through the intent extras and the application state. A failed login is checked
 * through the toast text, the screen finishing after half a second of looper time, and no next
 * screen starting.
 */
package com.cylatra.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cylatra.activity.LoginLoadingActivityEx;
import com.cylatra.activity.VideoFragmentActivity;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;
import com.gensee.room.LaunchCode;
import com.jaldavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

import stubserver.StubServer;

/** J4: the loading screen logs in to the meeting web service with the stored nick and password. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginTest {

	@Rule
	public final ServiceStandIn service = new ServiceStandIn();

	@Before
	public void useRealAnimations() {
		// Robolectric's stand-in animation runner cannot animate a window's root view (the header toast)
		ShadowView.setUseRealViewAnimations(true);
	}

	/** As the join form leaves it: nick and password stored, then the loading screen. */
	private LoginLoadingActivityEx open(String nick, String password) {
		SharePreferences.getIns().putLoginNick(nick);
		SharePreferences.getIns().putLoginPass(password);
		// closeAfterTest hands the controller to the rule, so the screen is destroyed even when an
		// assertion fails.
		return service.closeAfterTest(Robolectric.buildActivity(LoginLoadingActivityEx.class).setup());
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void hostLoginOpensTheMeetingWithTitlePasswordAndUrl() throws Exception {
		// The host password 20011999 logs into meeting 20011, and the intent then carries the
		// attendee password 20011001 instead of the one typed.
		LoginLoadingActivityEx loading = open("Ann", "20011999");
		Intent meeting = ServiceStandIn.nextStarted(loading);
		assertEquals(VideoFragmentActivity.class.getName(), meeting.getComponent().getClassName());
		assertEquals("Project weekly review", meeting.getStringExtra("SESSION_TITLE"));
		assertEquals("20011001", meeting.getStringExtra("SESSION_PASSWORD"));
		// The URL is built on whatever base StubServer reports, so it follows the port the server
		// actually bound.
		assertEquals(StubServer.baseUrl() + "/join/20011", meeting.getStringExtra("SESSION_URL"));
		assertEquals(LaunchCode.encode("20011", true, "Ann"), meeting.getStringExtra("SESSION_LAUCHER_CODE"));
		assertTrue(NetMettingApplication.getInstance().isHostLogin());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void theEmbeddingAppsExtrasLogInAndThePasswordStaysOutOfTheLog() throws Exception {
		// Here the login details come only from the intent extras; nothing is put into preferences
		// first.
		LoginLoadingActivityEx loading = service.closeAfterTest(Robolectric.buildActivity(LoginLoadingActivityEx.class,
				new Intent().putExtra("meetingName", "Ann").putExtra("meetingPwd", "20011001")).setup());
		assertEquals(VideoFragmentActivity.class.getName(), ServiceStandIn.nextStarted(loading).getComponent().getClassName());
		// Every log line captured during the test is scanned, and any line containing the password
		// fails with that line as the message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("20011001"));
		}
	}

	@Test
	public void wrongPasswordShowsItsTextAndCloses() throws Exception {
		LoginLoadingActivityEx loading = open("Ann", "123");
		assertEquals(text(R.string.login_error_code_password_invalid), ServiceStandIn.headerToast());
		// Half a second of main-looper time lets the delayed close run without waiting in real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(loading.isFinishing());
		// A failed login must start no other screen.
		assertNull(shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void noServerShowsTheNetworkError() throws Exception {
		// Stopping the server before the screen opens makes the connection fail, which must show
		// the network error text.
		StubServer.stop();
		LoginLoadingActivityEx loading = open("Ann", "20011001");
		assertEquals(text(R.string.net_connect_error), ServiceStandIn.headerToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(loading.isFinishing());
	}
}
