package com.cylatra.info;

import android.content.Context;

import com.cylatra.service.LoginHttpsRequest;

import java.net.BindException;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import stubserver.StubServer;

/** Test helper: the meeting web service stand-in started in-process and signed in to, and the app's worker threads awaited. */
final class StandIn {

	private StandIn() {
	}

	/** Starts the stand-in, trusts its certificate and logs in as the login screen does (stores userSign and the feedback URLs). */
	static void signIn(Context context, String nickname, String password) throws Exception {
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
		new LoginHttpsRequest(context, nickname, password, 1, 2, 3, 4, null).run();
	}

	static Set<Thread> threads() {
		return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/** Waits for the plain threads the app started since {@code before}, and for those they start in turn. */
	static void awaitThreads(Set<Thread> before) throws InterruptedException {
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
}
