/*
 * Runs LoginHttpsRequest directly on the test thread against StubServer and collects the
 * EventBusObject it posts, through a subscriber on the default bus. The four codes passed to the
 * constructor name the event type for success, error, timeout and no network, so each login is
 * judged by which of them comes back. ServiceStandIn.start clears the stored domain and port
 * before each test, so the defaults apply.
 */
package com.cylatra.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cylatra.app.ConfigUrl;
import com.cylatra.app.SharePreferences;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.LoginRequestParam;
import com.cylatra.service.LoginHttpsRequest;
import com.jaldavex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** The rules the login rests on: the service address, the decrypted fields, the error texts. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginRulesTest {

	/**
	 * EventBus finds the public onEvent method by its name and parameter type, so the method must
	 * stay public with this signature.
	 */
	public static class Events {
		final List<EventBusObject> events = new ArrayList<EventBusObject>();

		public void onEvent(EventBusObject event) {
			events.add(event);
		}
	}

	/**
	 * The request posts one of these as the event type, so they must be distinct for the outcomes
	 * to be told apart.
	 */
	private static final int SUCCESS = 1009, ERROR = 1010, TIMEOUT = 1011, NO_NET = 1012;

	private final Application app = RuntimeEnvironment.getApplication();
	private final Events events = new Events();

	@Before
	public void startService() throws Exception {
		ServiceStandIn.start();
		EventBus.getDefault().register(events);
	}

	@After
	public void stopService() {
		EventBus.getDefault().unregister(events);
		StubServer.stop();
	}

	/** Runs one login on this thread and returns its event. */
	private EventBusObject login(String password) {
		events.events.clear();
		new LoginHttpsRequest(app, "Ann", password, SUCCESS, ERROR, TIMEOUT, NO_NET, null).run();
		// Exactly one event per login: a request that posts twice, or not at all, fails here.
		assertEquals(1, events.events.size());
		return events.events.get(0);
	}

	private static void store(String domain, String port) {
		SharePreferences.getIns().putDomain_CylaTra(domain);
		SharePreferences.getIns().putNumberCylaTra(port);
	}

	@Test
	public void requestUrlComesFromStoredDomainAndPortOrTheDefaults() {
		assertEquals("https://127.0.0.1:8443", ConfigUrl.getRequestUrl());
		store("10.0.0.5", "9443");
		assertEquals("https://10.0.0.5:9443", ConfigUrl.getRequestUrl());
		// A scheme already present in the stored domain is not added twice.
		store("https://10.0.0.5", "9443");
		assertEquals("https://10.0.0.5:9443", ConfigUrl.getRequestUrl());
		// An empty port makes both parts fall back to the defaults, and the stored domain is
		// dropped as well.
		store("10.0.0.5", "");
		assertEquals("https://127.0.0.1:8443", ConfigUrl.getRequestUrl());
	}

	@Test
	public void loginGoesToStoredDomainAndPortOrTheDefaults() {
		assertEquals(SUCCESS, login("20011001").getType());
		store("127.0.0.1", "1");
		// Port 1 has no server listening, and the request reports ERROR rather than TIMEOUT or
		// NO_NET.
		assertEquals(ERROR, login("20011001").getType());
		store("https://127.0.0.1", "8443");
		assertEquals(SUCCESS, login("20011001").getType());
		store("", "1");
		// An empty domain with a port ignores both and reaches the default server.
		assertEquals(SUCCESS, login("20011001").getType());
	}

	@Test
	public void passwordsComeDecryptedAndTheHostPasswordOnlyToTheHost() {
		LoginRequestParam attendee = (LoginRequestParam) login("20012001").getObj();
		assertEquals("20012001", attendee.getgPcode());
		// A guest password yields no host password. A host password yields both, with the guest
		// password of the same meeting.
		assertNull(attendee.gethPcode());
		LoginRequestParam host = (LoginRequestParam) login("20012999").getObj();
		assertEquals("20012001", host.getgPcode());
		assertEquals("20012999", host.gethPcode());
	}

	@Test
	public void errorCodesShowTheirTexts() {
		LoginRequestParam param = (LoginRequestParam) login("wrong").getObj();
		assertEquals(StubServer.ERROR_INVALID_PASSWORD, param.getErrorCode());
		String[][] codes = {
				{"0", app.getString(R.string.login_error_code_success)},
				{"90001", app.getString(R.string.login_error_code_password_invalid)},
				{"90002", app.getString(R.string.login_error_code_password_error)},
				{"90003", app.getString(R.string.login_error_code_password_timeout)},
				{"90004", app.getString(R.string.login_error_code_password_overdue)},
				{"90005", app.getString(R.string.login_error_code_password_no_supported_host_login)},
				{"99999", app.getString(R.string.login_error_code_password_get_netparam_fail)},
		};
		for (String[] code : codes) {
			// The code itself is the failure message, so a wrong text names the code that broke.
			assertEquals(code[0], code[1], param.getErrorCodeMsg(code[0]));
		}
	}
}
