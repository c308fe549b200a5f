/*
 * Drives the update row of InfoActivity against BDAutoUpdateSDK, whose latest version is set per
 * test and reset to zero in tearDown. Setup empties the stored package path. A click then either
 * checks for a newer version, shows the change log and downloads while an EventTypes subscriber
 * records progress events, or, with a path already stored, goes straight to the install dialog.
 */
package com.cylatra.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.cylatra.activity.AppDialogActivity;
import com.cylatra.activity.InfoActivity;
import com.cylatra.app.SharePreferences;
import com.cylatra.entity.AppDialogMessage;
import com.cylatra.holder.AppUpdateEvent;
import com.cylatra.service.AppUpdateService;
import com.jaldavex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import de.greenrobot.event.EventBus;

/** J27: the update row checks through the update stand-in, downloads a newer version and offers its install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private final EventTypes events = new EventTypes();

	@Before
	public void setUp() {
		AppUpdateEvent.getInstance().addNewAppPath(""); // no package downloaded yet
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(events);
		// Version 0 with null texts means the next test sees no newer version, which the
		// up-to-date test relies on.
		BDAutoUpdateSDK.setLatestVersion(0, null, null);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void newVersionShowsItsChangeLogDownloadsAndOffersTheInstall() throws Exception {
		// Version code 2 makes the check report a newer version; the change log separates its
		// lines with an HTML br tag.
		BDAutoUpdateSDK.setLatestVersion(2, "2.0", "Faster join<br>Fixes");
		EventBus.getDefault().register(events);
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		info.findViewById(R.id.update_layout).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.update_checking).getVisibility());
		// The check result is delivered through the main looper, so the checking view stays
		// visible until the looper is idled.
		ShadowLooper.idleMainLooper();

		Dialog changeLog = ShadowDialog.getLatestDialog();
		// The br tag is shown as a CR LF pair, so the message must match that exact text.
		assertEquals("Faster join\r\nFixes", text(changeLog.getWindow().getDecorView(), R.id.message));
		assertEquals(View.GONE, info.findViewById(R.id.update_checking).getVisibility());
		assertEquals(info.getString(R.string.ok), text(changeLog.getWindow().getDecorView(), R.id.negativeButton));
		changeLog.findViewById(R.id.negativeButton).performClick();
		assertFalse(changeLog.isShowing());

		// Polls up to 200 times at 50 ms each, about ten seconds. The main looper runs every round
		// so the download thread's posts are delivered, and the loop stops once 29004 has been
		// recorded.
		for (int i = 0; i < 200 && !events.types.contains(29004); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// 29001 must come before the first 29005, and the last 29005 before 29004, so several
		// 29005 events may come in between. The list itself is the failure message.
		assertTrue(events.types.toString(), events.types.indexOf(29001) < events.types.indexOf(29005));
		assertTrue(events.types.toString(), events.types.lastIndexOf(29005) < events.types.indexOf(29004));
		assertEquals(info.getString(R.string.update_has_download_install_tips), text(info.getWindow().getDecorView(), R.id.update_tips));
		// The stored path must name a non-empty file; the path is printed if it does not.
		String apk = SharePreferences.getIns().getNewAppPath();
		assertTrue(apk, new File(apk).length() > 0);

		// The install offer is an AppDialogActivity started on the application, and its type is
		// carried by the APP_DIALOG_MESSAGE parcel.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppDialogActivity.class.getName(), install.getComponent().getClassName());
		AppDialogMessage msg = install.getParcelableExtra("APP_DIALOG_MESSAGE");
		assertEquals("APP_UPDATE_DIALOG_TYPE_9", msg.getType());
	}

	@Test
	public void upToDateCheckSaysSoAndADownloadedPackageGoesStraightToTheInstallDialog() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals(info.getString(R.string.update_no_app_tips), text(info.getWindow().getDecorView(), R.id.update_tips));
		info.findViewById(R.id.update_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, info.findViewById(R.id.update_is_new_version_layout).getVisibility());
		assertEquals(info.getString(R.string.update_is_new_version), text(info.getWindow().getDecorView(), R.id.update_new_version_tips));
		info.findViewById(R.id.update_checking).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.update_checking).getVisibility());

		AppUpdateEvent.getInstance().addNewAppPath("/sdcard/new.apk"); // as a finished download leaves it
		info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals(info.getString(R.string.update_has_download_install_tips), text(info.getWindow().getDecorView(), R.id.update_tips));
		info.findViewById(R.id.update_layout).performClick();
		// With a package path stored, the click never shows the checking view and starts the
		// install dialog at once.
		assertEquals(View.GONE, info.findViewById(R.id.update_checking).getVisibility());
		Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppDialogActivity.class.getName(), dialog.getComponent().getClassName());
	}

	@Test
	public void theUpdateServiceStartsFromItsIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUpdateService.class);
		// Passes only if creating the service and handling its intent throw nothing; no other
		// result is checked.
		Robolectric.buildIntentService(AppUpdateService.class, intent).create().handleIntent();
	}
}
