/*
 * Signs in against StubServer through ServiceStandIn, opens the meeting screen as the login would,
 * and waits in real time for the short link posted as event 28001. The share dialog's text must
 * hold that link and the password. Each target row must hand that exact text on, as a request to
 * the chat API, a chooser around an intent for another app, or a mail intent. Targets other than
 * mail are made present by registering their package with the package manager. The server is
 * stopped after every test.
 */
package com.cylatra.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cylatra.activity.VideoFragmentActivity;
import com.cylatra.app.SharePreferences;
import com.cylatra.entity.EventBusObject;
import com.cylatra.login.ServiceStandIn;
import com.gensee.room.LaunchCode;
import com.jaldavex.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** J12: the share button shows the meeting's short link from the service and sends it to the chat app, QQ, SMS or mail. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShareMeetingTest {

	private static final String PASSWORD = "20011001";

	/** Waits for the short link (event 28001). */
	public static class Link {
		/**
		 * volatile because it may be set on the thread that posts the event while openMeeting
		 * polls it.
		 */
		public volatile String url;

		public void onEvent(EventBusObject event) {
			if (event.getType() == 28001) url = (String) event.getObj();
		}
	}

	private final Link link = new Link();
	private ActivityController<VideoFragmentActivity> controller;

	@Before
	public void signIn() throws Exception {
		ShadowView.setUseRealViewAnimations(true);
		ServiceStandIn.signIn(RuntimeEnvironment.getApplication(), "Alice", PASSWORD);
		EventBus.getDefault().register(link);
	}

	@After
	public void leave() {
		EventBus.getDefault().unregister(link);
		// controller is null when a test fails before openMeeting builds the screen.
		if (controller != null) controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		StubServer.stop();
	}

	/** The meeting screen as the login opens it, after the room has been joined and the link fetched. */
	private VideoFragmentActivity openMeeting() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFragmentActivity.class)
				.putExtra("SESSION_TITLE", "Project weekly review")
				.putExtra("SESSION_PASSWORD", PASSWORD)
				.putExtra("SESSION_URL", StubServer.baseUrl() + "/join/20011")
				.putExtra("SESSION_LAUCHER_CODE", LaunchCode.encode("share-" + System.nanoTime(), false, "Alice"))
				.putExtra("SESSION_ACESS_NUMBER", "4001000200")
				.putExtra("SESSION_ACESS_NUMBER_URL", StubServer.baseUrl() + "/join/20011");
		controller = Robolectric.buildActivity(VideoFragmentActivity.class, intent).setup();
		// The link comes from a real HTTP request, so the loop alternates idling the looper with
		// 20 ms sleeps, for up to 15 s, until the event arrives.
		long until = System.currentTimeMillis() + 15000;
		while (link.url == null && System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs whatever was posted along with the link before the screen is handed
		// back.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("no short link", link.url);
		return controller.get();
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Makes the package known to the package manager, so the share row that targets it finds
		// it installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Opens the share dialog from the share button and taps one of its rows. */
	private static Dialog share(VideoFragmentActivity screen, int row) {
		screen.findViewById(R.id.share_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Drains the recorded starts so that the caller reads only what the tapped row starts.
		while (shadowOf(screen).getNextStartedActivity() != null) {
			// drops what the screen started before
		}
		dialog.findViewById(row).performClick();
		return dialog;
	}

	private static Intent sent(Activity screen) {
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser's EXTRA_INTENT holds the intent that goes to the target app.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void theShortLinkIsShownAndSentToEachTarget() throws Exception {
		VideoFragmentActivity screen = openMeeting();
		// The short link's path starts with /s/ on the stub server.
		assertTrue(link.url.startsWith(StubServer.baseUrl() + "/s/"));
		screen.findViewById(R.id.share_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String content = ((TextView) dialog.findViewById(R.id.share_content)).getText().toString();
		assertTrue(content, content.contains(link.url));
		assertTrue(content.contains(PASSWORD));
		dialog.findViewById(R.id.share_cancel).performClick();
		assertFalse(dialog.isShowing());

		install("com.tencent.mm");
		share(screen, R.id.weixin_layout);
		List<?> requests = WXAPIFactory.sentRequests();
		SendMessageToWX.Req req = (SendMessageToWX.Req) requests.get(requests.size() - 1);
		// With the chat app's package present, its row sends a request whose text object carries
		// the dialog text unchanged.
		assertEquals(content, req.message.mediaObject.text);

		install("com.tencent.mobileqq");
		share(screen, R.id.qq_layout);
		Intent qq = sent(screen);
		assertEquals("com.tencent.mobileqq.activity.JumpActivity", qq.getComponent().getClassName());
		assertEquals(content, qq.getStringExtra(Intent.EXTRA_TEXT));

		install("com.android.mms");
		share(screen, R.id.message_layout);
		Intent sms = sent(screen);
		assertEquals("com.android.mms", sms.getPackage());
		// The SMS intent names only the package, with no component.
		assertNull(sms.getComponent());
		assertEquals(content, sms.getStringExtra(Intent.EXTRA_TEXT));

		Dialog mail = share(screen, R.id.email_layout);
		// Mail is started directly rather than through a chooser, with the meeting title as its
		// subject.
		Intent email = shadowOf(screen).getNextStartedActivity();
		assertEquals("message/rfc822", email.getType());
		assertEquals("Project weekly review", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(content, email.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(mail.isShowing());
	}

	@Test
	public void mailWithNoMailAppShowsTheNotInstalledTip() throws Exception {
		VideoFragmentActivity screen = openMeeting();
		// With checking on, starting an intent that no activity resolves fails, and the share code
		// must then show the not-installed tip.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing handles mail
		Dialog mail = share(screen, R.id.email_layout);
		assertEquals(screen.getString(R.string.share_app_not_install), ServiceStandIn.headerToast());
		assertFalse(mail.isShowing());
	}

	@Test
	public void theShareGuideShowsOnceAfterJoining() throws Exception {
		// false means the guide has not been shown yet.
		SharePreferences.getIns().putGuideShareSwitch(false);
		openMeeting();
		Dialog guide = guideDialog();
		assertNotNull(guide);
		View root = (View) guide.findViewById(R.id.guide_content).getParent();
		// The first tap on the guide's root keeps it open; the second closes it and stores the
		// switch as true.
		root.performClick();
		assertTrue(guide.isShowing());
		root.performClick();
		assertFalse(guide.isShowing());
		assertTrue(SharePreferences.getIns().getGuideShareSwitch());

		leave();
		// Clears the dialogs from the first join, so guideDialog sees only those shown by the
		// second.
		ShadowDialog.reset();
		signIn();
		openMeeting();
		// With the switch stored, the second join shows no guide.
		assertNull(guideDialog());
	}

	private static Dialog guideDialog() {
		// Finds the guide among all dialogs shown by its guide_content view, or returns null when
		// no dialog has one.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.guide_content) != null) return dialog;
		}
		return null;
	}
}
