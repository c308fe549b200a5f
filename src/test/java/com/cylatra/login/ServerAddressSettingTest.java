/*
 * Reaches ServerAddressSettingActivity through the info screen's address row, with a domain and
 * port already in preferences. It checks that the fields show the stored values, that the defaults
 * button refills them, and that saving trims, stores and closes.
 */
package com.cylatra.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.cylatra.activity.InfoActivity;
import com.cylatra.activity.ServerAddressSettingActivity;
import com.cylatra.app.ConfigApp;
import com.cylatra.app.SharePreferences;
import com.jaldavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J26 server address: reached from the info screen; stores address and port, or shows the shipped defaults. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressSettingTest {

	@Test
	public void storesAddressAndPortAndReloadsTheDefaults() {
		SharePreferences.getIns().putDomain_CylaTra("10.0.0.5");
		SharePreferences.getIns().putNumberCylaTra("9443");
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		info.findViewById(R.id.addrLayout).performClick();
		ServerAddressSettingActivity screen = Robolectric.buildActivity(ServerAddressSettingActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		EditText ip = screen.findViewById(R.id.serverIp);
		EditText port = screen.findViewById(R.id.port);
		assertEquals("10.0.0.5", ip.getText().toString());
		assertEquals("9443", port.getText().toString());

		ConfigApp.ADDRESS_SERVER = "https://changed.example";
		screen.findViewById(R.id.address_setting_default).performClick();
		assertEquals("127.0.0.1", ip.getText().toString());
		assertEquals("8443", port.getText().toString());

		// Surrounding spaces in the address are stripped before it is stored.
		ip.setText(" meet.example.org ");
		port.setText("7443");
		screen.findViewById(R.id.btnright).performClick();
		assertEquals("meet.example.org", SharePreferences.getIns().getDomain_CylaTra());
		assertEquals("7443", SharePreferences.getIns().getNumber_CylaTra());
		assertTrue(screen.isFinishing());
	}
}
