/*
 * Stand-in (not the real room SDK): the launch code format shared by the room stand-in
 * (RtSdk.initWithLaunchCode) and the meeting web service stand-in (quickLoginNet).
 * A code is Base64 (URL-safe, no padding) of "room|role|nickname", role "host" or "attendee".
 */
package com.gensee.room;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class LaunchCode {
	public final String room;
	public final boolean host;
	public final String nickname;

	private LaunchCode(String room, boolean host, String nickname) {
		this.room = room;
		this.host = host;
		this.nickname = nickname;
	}

	public static String encode(String room, boolean host, String nickname) {
		String plain = room + "|" + (host ? "host" : "attendee") + "|" + nickname;
		return Base64.getUrlEncoder().withoutPadding().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
	}

	/** @return the decoded code, or null when it is not one. */
	public static LaunchCode decode(String code) {
		if (code == null || code.isEmpty()) return null;
		String plain;
		try {
			plain = new String(Base64.getUrlDecoder().decode(code), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		String[] parts = plain.split("\\|", 3);
		if (parts.length != 3 || parts[0].isEmpty() || !(parts[1].equals("host") || parts[1].equals("attendee"))) return null;
		return new LaunchCode(parts[0], parts[1].equals("host"), parts[2]);
	}
}
