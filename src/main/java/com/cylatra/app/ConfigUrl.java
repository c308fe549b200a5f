package com.cylatra.app;

import android.text.TextUtils;

/**
 * Base address of the meeting service: the domain and port the user stored, or the defaults.
 */
public class ConfigUrl {

	public static String getRequestUrl() {
		String domain = SharePreferences.getIns().getDomain_CylaTra();
		String port = SharePreferences.getIns().getNumber_CylaTra();
		if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(port)) {
			if (domain.contains("https://")) {
				return domain + ":" + port;
			}
			return "https://" + domain + ":" + port;
		}
		return ConfigApp.ADDRESS_SERVER + ":" + ConfigApp.ADDRESS_SERVER_PORT;
	}
}
