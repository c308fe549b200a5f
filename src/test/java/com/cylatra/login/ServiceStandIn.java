package com.cylatra.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylatra.app.SharePreferences;
import com.jaldavex.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import stubserver.StubServer;

/**
 * Test helper: the meeting web service stand-in started in-process with the shipped address (no
 * address stored), and waits, running the main looper, for what the login thread's answer leads
 * to: the next screen an activity starts, or the text of the newest header toast (view.HeaderToast).
 */
final class ServiceStandIn {
	private static final long TIMEOUT_MS = 15000;

	private ServiceStandIn() {
	}

	/** Starts the stand-in and trusts its certificate; the stored preferences outlive a test, so the address is cleared. */
	static void start() throws IOException {
		StubServer.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.trustingSocketFactory());
		SharePreferences.getIns().putDomain_CylaTra("");
		SharePreferences.getIns().putNumberCylaTra("");
	}

	static Intent nextStarted(Activity activity) throws InterruptedException {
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

	static String headerToast() throws InterruptedException {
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

	private static String lastHeaderToast() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl shadow = Shadow.extract(wm);
		List<View> views = shadow.getViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			TextView text = views.get(i).findViewById(R.id.tv_header_toast);
			if (text != null) {
				return text.getText().toString();
			}
		}
		return null;
	}
}
