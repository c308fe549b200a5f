/*
 * Walks the app's first screens: the splash, the join hub with its privacy consent dialog, and the
 * join form with its privacy link. Each step is checked by the next activity the screen asked to
 * start, read through next(). Time-based steps advance the paused main looper by exact amounts, so
 * the splash's delay is checked just before and at one second.
 */
package com.cylatra.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatra.activity.EmSelfBrowserActivity;
import com.cylatra.activity.InfoActivity;
import com.cylatra.activity.JoinSelectActivity;
import com.cylatra.activity.JoinWatchWordActivity;
import com.cylatra.activity.LoginLoadingActivityEx;
import com.cylatra.activity.TmpActivity;
import com.cylatra.app.SharePreferences;
import com.cylatra.app.StartupActivity;
import com.cylatra.base.RtSDKLive;
import com.cylatra.view.PrivacyPolicyDialog;
import com.jaldavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import pl.droidsonroids.gif.GifDrawable;

/** J1–J3: splash, join hub with the privacy consent, join form. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	private static Intent next(Activity activity) {
		// Removes and returns the oldest unread start, or null when none is left, so two calls
		// read two different starts.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void splashShowsItsBackgroundThenOpensTheJoinHubAfterOneSecond() {
		StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
		assertTrue(splash.findViewById(R.id.startup_layout).getBackground() instanceof GifDrawable);
		ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
		assertEquals(null, next(splash));
		// 900 ms plus these 100 ms reach one second, and the hub is started.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(JoinSelectActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void anEarlyGifEventOpensTheJoinHubOnceAndTheSplashLeavesTheBus() {
		ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).setup();
		StartupActivity splash = controller.get();
		// Posts event 1028 before the delay has run out.
		RtSDKLive.getInstance().sendEventBusMessage(1028, null, null);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(JoinSelectActivity.class.getName(), next(splash).getComponent().getClassName());
		// A second read is null: the hub was started only once, although the event and the
		// one-second delay both came.
		assertEquals(null, next(splash));
		controller.pause().stop().destroy();
		// Destroying the splash has taken it off the default EventBus.
		assertFalse(EventBus.getDefault().isRegistered(splash));
	}

	@Test
	public void joinHubAsksConsentOnceAndOpensTheFormAndInfo() {
		JoinSelectActivity hub = Robolectric.buildActivity(JoinSelectActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PrivacyPolicyDialog);
		dialog.findViewById(R.id.btnPrivacyAgree).performClick();
		// A first run shows the consent dialog; agreeing stores the consent.
		assertTrue(SharePreferences.getIns().isPrivacyPolicyAgreed());

		hub.findViewById(R.id.join_text_btn).performClick();
		assertEquals(JoinWatchWordActivity.class.getName(), next(hub).getComponent().getClassName());
		hub.findViewById(R.id.info_btn).performClick();
		assertEquals(InfoActivity.class.getName(), next(hub).getComponent().getClassName());

		// Clears the first hub's dialog, so the null below shows that a second hub, with consent
		// stored, shows none.
		ShadowDialog.reset();
		Robolectric.buildActivity(JoinSelectActivity.class).setup();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void disagreeingLeavesTheApp() {
		SharePreferences.initPref(RuntimeEnvironment.getApplication());
		// initPref comes first so the store exists before consent is set to false.
		SharePreferences.getIns().putBoolean("KEY_POLICY_AGREE", false);
		JoinSelectActivity hub = Robolectric.buildActivity(JoinSelectActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPrivacyDisagree).performClick();
		assertFalse(SharePreferences.getIns().isPrivacyPolicyAgreed());
		// Disagreeing starts TmpActivity and finishes the hub.
		assertEquals(TmpActivity.class.getName(), next(hub).getComponent().getClassName());
		assertTrue(hub.isFinishing());
	}

	@Test
	public void joinFormStoresBothFieldsAndOpensTheLoadingScreen() {
		JoinWatchWordActivity form = Robolectric.buildActivity(JoinWatchWordActivity.class).setup().get();
		EditText name = form.findViewById(R.id.join_input_name_edt);
		EditText pwd = form.findViewById(R.id.join_input_pwd_edt);
		name.setText(" Alice ");
		pwd.setText("123456");
		form.findViewById(R.id.join_btn).performClick();
		// The name typed with spaces is stored trimmed.
		assertEquals("Alice", SharePreferences.getIns().getLoginNick());
		assertEquals("123456", SharePreferences.getIns().getLoginPass());
		assertEquals(LoginLoadingActivityEx.class.getName(), next(form).getComponent().getClassName());
	}

	@Test
	public void joinFormRefusesAnEmptyFieldWithItsTip() {
		JoinWatchWordActivity form = Robolectric.buildActivity(JoinWatchWordActivity.class).setup().get();
		EditText name = form.findViewById(R.id.join_input_name_edt);
		EditText pwd = form.findViewById(R.id.join_input_pwd_edt);
		name.setText("Alice");
		pwd.setText("");
		// An empty password makes the join button not clickable, and the field shows its tip as
		// hint.
		assertFalse(form.findViewById(R.id.join_btn).isClickable());
		assertEquals(form.getString(R.string.join_pwd_tip), pwd.getHint().toString());
		pwd.setText("1");
		name.setText("   ");
		// A blank name also blocks joining, even with a password entered.
		assertFalse(form.findViewById(R.id.join_btn).isClickable());
	}

	@Test
	public void privacyLinkOpensTheInAppBrowser() {
		JoinWatchWordActivity form = Robolectric.buildActivity(JoinWatchWordActivity.class).setup().get();
		TextView links = form.findViewById(R.id.tvPrivacyContent);
		android.text.style.ClickableSpan[] spans = ((android.text.Spanned) links.getText())
				.getSpans(0, links.getText().length(), android.text.style.ClickableSpan.class);
		// The first clickable span in the privacy text must open the in-app browser titled with
		// the policy string.
		spans[0].onClick(links);
		Intent browser = next(form);
		assertEquals(EmSelfBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(form.getString(R.string.privacy_policy_str), browser.getStringExtra("title"));
	}
}
