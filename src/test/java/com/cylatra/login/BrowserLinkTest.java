package com.cylatra.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.cylatra.activity.AppDialogActivity;
import com.cylatra.activity.LoginLoadingActivity;
import com.cylatra.activity.VideoFragmentActivity;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;
import com.cylatra.entity.AppDialogMessage;
import com.gensee.room.LaunchCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.Des;

/** J5: a meeting link opened from the browser (VIEW intent on LoginLoadingActivity). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BrowserLinkTest {

	@Rule
	public final ServiceStandIn service = new ServiceStandIn();

	private LoginLoadingActivity openLink(String name, String password) {
		// The name and password travel only inside the host part of the URI, so the activity must
		// read them from there.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("meeting://" + Des.linkHost(name, password)));
		return service.closeAfterTest(Robolectric.buildActivity(LoginLoadingActivity.class, view).setup());
	}

	@Test
	public void linkWithNameAndPasswordLogsIn() throws Exception {
		Intent meeting = ServiceStandIn.nextStarted(openLink("Bo Li", "20012001"));
		assertEquals(VideoFragmentActivity.class.getName(), meeting.getComponent().getClassName());
		assertEquals("Design workshop", meeting.getStringExtra("SESSION_TITLE"));
		// A non-host launch code for meeting 20012, carrying the nick taken from the link.
		assertEquals(LaunchCode.encode("20012", false, "Bo Li"), meeting.getStringExtra("SESSION_LAUCHER_CODE"));
		assertEquals("Bo Li", SharePreferences.getIns().getLoginNick());
	}

	@Test
	public void linkForAnotherMeetingWhileOneRunsAsksFirst() {
		// A broadcasting session together with a stored password for a different meeting turns the
		// link into a dialog rather than a login.
		NetMettingApplication.getInstance().setSessionBroadcasting(true);
		SharePreferences.getIns().putLoginPass("20011001");
		LoginLoadingActivity loading = openLink("Bo Li", "20012001");
		assertTrue(loading.isFinishing());
		Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppDialogActivity.class.getName(), dialog.getComponent().getClassName());
		AppDialogMessage message = dialog.getParcelableExtra("APP_DIALOG_MESSAGE");
		assertEquals("APP_DIALOG_FROM_BROWS_JOIN_ANOTHER_SESSION", message.getType());
		assertEquals("20012001", message.getpCode());
		// Opening the link alone must not replace the running meeting's stored password.
		assertEquals("20011001", SharePreferences.getIns().getLoginPass());
	}
}
