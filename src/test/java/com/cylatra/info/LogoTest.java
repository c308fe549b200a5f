/*
 * Checks the logo service against StubServer. Each run builds LogoService, handles one intent,
 * then waits for the threads it spawned. After that the preferences, the unpacked image, the zip
 * path and the events seen by an EventTypes subscriber are inspected. The stored timestamp decides
 * whether a run downloads, and LogoCustomizedEvent.checkLogoImage resets switch and timestamp once
 * the image file is gone.
 */
package com.cylatra.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.cylatra.app.SharePreferences;
import com.cylatra.holder.LogoCustomizedEvent;
import com.cylatra.login.ServiceStandIn;
import com.cylatra.service.LogoService;
import com.cylatra.utils.UnZipUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.util.Set;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** J28: the custom logo fetched from the stand-in service, unpacked and stored, with event 31001. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LogoTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final EventTypes events = new EventTypes();

	@Before
	public void setUp() {
		// as on a fresh install (the preferences object outlives a Robolectric test)
		SharePreferences.getIns().putCustomizedTimeStamp("");
		SharePreferences.getIns().putCustomizedSwitch(false);
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing or broken image decodes to null
	}

	@After
	public void tearDown() {
		// Both tests share the default bus, so the subscriber must come off it here, or a later
		// test would still feed it events.
		EventBus.getDefault().unregister(events);
		StubServer.stop();
	}

	private void runLogoService() throws Exception {
		// The thread snapshot is taken before the service runs, so awaitThreads joins only threads
		// created by this handleIntent and the ones those start.
		Set<Thread> before = ServiceStandIn.threads();
		Robolectric.buildIntentService(LogoService.class).handleIntent();
		ServiceStandIn.awaitThreads(before);
	}

	@Test
	public void logoIsDownloadedUnpackedAndStored() throws Exception {
		ServiceStandIn.signIn(app, "Alice", "20011001");
		EventBus.getDefault().register(events);
		runLogoService();
		assertTrue(SharePreferences.getIns().getCustomizedSwitch());
		assertFalse(SharePreferences.getIns().getCustomizedLogoTimeStamp().isEmpty());
		assertNotNull(BitmapFactory.decodeFile(UnZipUtils.getCustomizedLogoPath()));
		// The downloaded zip must be deleted after unpacking; only the extracted image stays at
		// the logo path.
		assertFalse(new File(UnZipUtils.getZipFileString()).exists());
		// Only the last event type is checked, so other events may come before 31001.
		assertEquals(Integer.valueOf(31001), events.types.get(events.types.size() - 1));
	}

	@Test
	public void sameTimestampSkipsTheDownloadAndAMissingImageClearsIt() throws Exception {
		ServiceStandIn.signIn(app, "Alice", "20011001");
		runLogoService();
		String stamp = SharePreferences.getIns().getCustomizedLogoTimeStamp();
		File logo = new File(UnZipUtils.getCustomizedLogoPath());
		assertTrue(logo.delete());

		runLogoService(); // stamp unchanged: nothing downloaded
		assertFalse(logo.exists());
		assertEquals(stamp, SharePreferences.getIns().getCustomizedLogoTimeStamp());

		// With the file gone, the check clears the switch and the timestamp. Because the stamp is
		// now empty, the next run downloads again and stores the same stamp as before.
		LogoCustomizedEvent.getInstance().checkLogoImage();
		assertFalse(SharePreferences.getIns().getCustomizedSwitch());
		assertEquals("", SharePreferences.getIns().getCustomizedLogoTimeStamp());
		runLogoService();
		assertTrue(logo.exists());
		assertEquals(stamp, SharePreferences.getIns().getCustomizedLogoTimeStamp());

		ServiceStandIn.signIn(app, "Bob", "20012001"); // a meeting without a logo
		// A meeting with no logo must clear the switch and stamp stored for the previous meeting.
		runLogoService();
		assertFalse(SharePreferences.getIns().getCustomizedSwitch());
		assertEquals("", SharePreferences.getIns().getCustomizedLogoTimeStamp());
	}
}
