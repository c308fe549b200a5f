package com.cylatra.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.cylatra.app.SharePreferences;
import com.cylatra.service.LoginHttpsRequest;
import com.jaldavex.R;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;

import java.net.BindException;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import stubserver.StubServer;

/**
 * Test helper: the meeting web service stand-in started in-process with the shipped address (no
 * address stored), trusted and signed in to; and waits, running the main looper, for what the app's
 * threads lead to: the next screen an activity starts, the text of the newest header toast
 * (view.HeaderToast), the end of the plain threads it started.
 * <p>
 * As a rule ({@code @Rule public final ServiceStandIn service = new ServiceStandIn();}) it starts the
 * stand-in before each test, and after it destroys the screen given to {@link #closeAfterTest} and
 * stops the stand-in.
 */
public final class ServiceStandIn extends ExternalResource {
	private static final long TIMEOUT_MS = 15000;

	private ActivityController<? extends Activity> screen;

	@Override
	protected void before() throws Throwable {
		start();
	}

	@Override
	protected void after() {
		if (screen != null) {
			screen.destroy();
		}
		StubServer.stop();
	}

	/** Keeps the screen to destroy after the test, and gives its activity. */
	public <T extends Activity> T closeAfterTest(ActivityController<T> controller) {
		screen = controller;
		return controller.get();
	}

	/** Starts the stand-in and trusts its certificate; the stored preferences outlive a test, so the address is cleared. */
	public static void start() throws Exception {
		for (int i = 0; ; i++) {
			try {
				StubServer.start();
				break;
			} catch (BindException e) { // the fixed ports are held by another run on this machine
				if (i == 120) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.trustingSocketFactory());
		SharePreferences.getIns().putDomain_CylaTra("");
		SharePreferences.getIns().putNumberCylaTra("");
	}

	/** Starts the stand-in and logs in as the login screen does (stores userSign and the feedback URLs). */
	public static void signIn(Context context, String nickname, String password) throws Exception {
		start();
		new LoginHttpsRequest(context, nickname, password, 1, 2, 3, 4, null).run();
	}

	public static Set<Thread> threads() {
		return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/** Waits for the plain threads the app started since {@code before}, and for those they start in turn. */
	public static void awaitThreads(Set<Thread> before) throws InterruptedException {
		Set<Thread> seen = new HashSet<Thread>(before);
		boolean waited = true;
		while (waited) {
			waited = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (seen.add(t) && t.getName().startsWith("Thread-")) {
					t.join(20000);
					waited = true;
				}
			}
		}
	}

	public static Intent nextStarted(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** Waits for a header toast and gives its text, or null when none shows in time. */
	public static String headerToast() throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			String text = lastHeaderToast();
			if (text != null) {
				return text;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** The text of the newest header toast now shown in a window of its own, or null. */
	public static String lastHeaderToast() {
		WindowManagerGlobal global = WindowManagerGlobal.getInstance();
		String[] names = global.getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View root = global.getRootView(names[i]);
			TextView text = root == null ? null : (TextView) root.findViewById(R.id.tv_header_toast);
			if (text != null) {
				return text.getText().toString();
			}
		}
		return null;
	}
}
