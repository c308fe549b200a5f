/*
 * Drives ShortUrlHttpsRequest against the service started by ServiceStandIn, with a stored user
 * sign that is not signed in so that the first answer fails. The request's answer schedules the
 * next try on the main looper. Tests therefore wait in real time for that task, then advance the
 * looper clock by 3 s to run it. The first test signs in midway and expects exactly one link; the
 * second lets every try fail and expects the request to stop with nothing left scheduled.
 */
package com.cylatra.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.cylatra.app.SharePreferences;
import com.cylatra.entity.EventBusObject;
import com.cylatra.login.ServiceStandIn;
import com.cylatra.service.LoginHttpsRequest;
import com.cylatra.service.ShortUrlHttpsRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** The meeting's short link from the service stand-in: a failed answer is asked again every 3 s, at most ten times. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShortUrlRequestTest {

	private static final String PASSWORD = "20011001";

	/** Collects the short links posted as event 28001. */
	public static class Links {
		public final List<Object> links = new ArrayList<>();

		public void onEvent(EventBusObject event) {
			if (event.getType() == 28001) links.add(event.getObj());
		}
	}

	private final Links links = new Links();

	@Before
	public void startService() throws Exception {
		ServiceStandIn.start();
		EventBus.getDefault().register(links);
		SharePreferences.getIns().putUserSign("not-signed-in");
	}

	@After
	public void stopService() {
		EventBus.getDefault().unregister(links);
		StubServer.stop();
	}

	/** Waits (in real time) until the request's answer has scheduled the next try on the main looper. */
	private static void awaitRetryScheduled() throws InterruptedException {
		long until = System.currentTimeMillis() + 10000;
		// A next task time at or before now means no retry is queued yet; the loop ends once a
		// task lies in the future, for up to 10 s.
		while (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()) {
			assertTrue("no retry scheduled", System.currentTimeMillis() < until);
			Thread.sleep(20);
		}
	}

	@Test
	public void aFailedAnswerIsAskedAgainAndTheLinkPosted() throws Exception {
		ShortUrlHttpsRequest request = new ShortUrlHttpsRequest(PASSWORD);
		request.start();
		awaitRetryScheduled();
		assertTrue(links.links.isEmpty());

		// Signing in stores a working sign, so the next try can succeed.
		new LoginHttpsRequest(RuntimeEnvironment.getApplication(), "Alice", PASSWORD, 1, 2, 3, 4, null).run();
		// Moves the looper clock 3 s so that the scheduled retry runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		long until = System.currentTimeMillis() + 10000;
		// The answer to the retry comes back off the main thread, so the loop sleeps and idles
		// until the link is posted.
		while (links.links.isEmpty() && System.currentTimeMillis() < until) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Exactly one link is posted, and the request is no longer running afterwards.
		assertEquals(1, links.links.size());
		assertTrue(links.links.get(0).toString().startsWith(StubServer.baseUrl() + "/s/"));
		assertFalse(request.isShortUrlRunning());
	}

	@Test
	public void itGivesUpAfterTenRetries() throws Exception {
		ShortUrlHttpsRequest request = new ShortUrlHttpsRequest(PASSWORD);
		request.start();
		// Each pass sees a retry scheduled while the request still runs, then fires it; this
		// covers ten retries.
		for (int retry = 0; retry < 10; retry++) {
			awaitRetryScheduled();
			assertTrue(request.isShortUrlRunning());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		awaitRetryScheduled();
		// The answer to the tenth retry still schedules a task, and running it leaves the request
		// stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(request.isShortUrlRunning());
		Thread.sleep(200);
		// After a short real-time wait, ZERO means nothing is left scheduled on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		assertTrue(links.links.isEmpty());
	}
}
