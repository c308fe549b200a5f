/*
 * Drives the info screen through Robolectric. A click on the join hub's info button yields an
 * intent that is replayed into InfoActivity; its rows are then clicked one by one, and each
 * started intent is read back from the activity's shadow. The about page is built from its intent
 * while a lifecycle-callback proxy counts created activities. The privacy-policy helper is checked
 * from the application context alone.
 */
package com.cylatra.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cylatra.activity.EmSelfBrowserActivity;
import com.cylatra.activity.InfoActivity;
import com.cylatra.activity.JoinSelectActivity;
import com.cylatra.activity.ServerAddressSettingActivity;
import com.cylatra.activity.TextActivity;
import com.cylatra.utils.WebViewJumpUtils;
import com.jaldavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import java.util.Calendar;
import java.util.List;

/** J26: the info screen from the join hub opens about (with the version line), help and the server address. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	/**
	 * Takes the oldest started intent not yet read from the activity's shadow, so each call
	 * consumes one start and the next click's intent comes out of the following call.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void infoOpensAboutHelpAndServerAddress() {
		JoinSelectActivity hub = Robolectric.buildActivity(JoinSelectActivity.class).setup().get();
		hub.findViewById(R.id.info_btn).performClick();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next(hub)).setup().get();
		assertEquals(info.getString(R.string.info), ((TextView) info.findViewById(R.id.title)).getText().toString());

		info.findViewById(R.id.aboutLayout).performClick();
		List<Object> created = new ArrayList<Object>();
		// Registered after the about click and before the about page is built, so the count at the
		// assertion covers just that build. The handler returns null for every method and records
		// the activity argument only for onActivityCreated.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
					if (method.getName().equals("onActivityCreated")) created.add(args[0]);
					return null;
				}));
		TextActivity about = Robolectric.buildActivity(TextActivity.class, next(info)).setup().get();
		assertEquals(info.getString(R.string.about), ((TextView) about.findViewById(R.id.title)).getText().toString());
		assertEquals(1, created.size());
		String text = ((TextView) about.findViewById(R.id.showtext)).getText().toString();
		// The version line is the about_version_tips string followed directly by the version name
		// and, in full-width parentheses, the build text. The whole page text is the failure
		// message.
		assertTrue(text, text.contains(about.getString(R.string.about_version_tips) + "1.0（build 1.0）"));
		// Compared with the current year from the machine's clock, so the page must contain the
		// running year.
		assertTrue(text, text.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

		info.findViewById(R.id.helpLayout).performClick();
		Intent help = next(info);
		assertEquals(EmSelfBrowserActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(info.getString(R.string.help_browser_url_en), help.getStringExtra("url"));

		info.findViewById(R.id.addrLayout).performClick();
		assertEquals(ServerAddressSettingActivity.class.getName(), next(info).getComponent().getClassName());
	}

	@Test
	public void thePrivacyPageOpensFromTheApplicationContext() {
		WebViewJumpUtils.jumpPrivacyPolicy(RuntimeEnvironment.getApplication());
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EmSelfBrowserActivity.class.getName(), page.getComponent().getClassName());
	}
}
