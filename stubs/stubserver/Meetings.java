/*
 * Stand-in for the meeting web service (not the real service): the meetings it knows, read from
 * meetings.properties (meeting.<room>.<field>=value, fields listed in that file), and the
 * sign-ins it has handed out, keyed by their userSign.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class Meetings {
	private static final SecureRandom RANDOM = new SecureRandom();

	static final class Meeting {
		final String room;
		private final Map<String, String> fields;

		Meeting(String room, Map<String, String> fields) {
			this.room = room;
			this.fields = fields;
		}

		/** The field's value, "" when the data file does not give it. */
		String get(String field) {
			String value = fields.get(field);
			return value == null ? "" : value.trim();
		}
	}

	static final class Session {
		final Meeting meeting;
		final String nickname;
		final boolean host;

		Session(Meeting meeting, String nickname, boolean host) {
			this.meeting = meeting;
			this.nickname = nickname;
			this.host = host;
		}
	}

	private final Map<String, Meeting> byRoom = new TreeMap<>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();

	static Meetings load(File file) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		Map<String, Map<String, String>> rooms = new TreeMap<>();
		for (String name : p.stringPropertyNames()) {
			String[] parts = name.split("\\.", 3);
			if (parts.length != 3 || !parts[0].equals("meeting")) {
				throw new IOException(file + ": not a meeting.<room>.<field> line: " + name);
			}
			rooms.computeIfAbsent(parts[1], k -> new TreeMap<>()).put(parts[2], p.getProperty(name));
		}
		Meetings meetings = new Meetings();
		for (Map.Entry<String, Map<String, String>> e : rooms.entrySet()) {
			meetings.byRoom.put(e.getKey(), new Meeting(e.getKey(), e.getValue()));
		}
		return meetings;
	}

	Collection<Meeting> all() {
		return byRoom.values();
	}

	Meeting byRoom(String room) {
		return byRoom.get(room);
	}

	/** The meeting whose attendee or host password is pCode, or null. */
	Meeting byPassword(String pCode) {
		if (pCode == null || pCode.isEmpty()) return null;
		for (Meeting m : byRoom.values()) {
			if (pCode.equals(m.get("attendeePassword")) || pCode.equals(m.get("hostPassword"))) return m;
		}
		return null;
	}

	/** Records a sign-in and returns its userSign. */
	String signIn(Meeting meeting, String nickname, boolean host) {
		String userSign = randomHex(16);
		sessions.put(userSign, new Session(meeting, nickname, host));
		return userSign;
	}

	/** The sign-in with that userSign, or null. */
	Session session(String userSign) {
		return userSign == null ? null : sessions.get(userSign);
	}

	static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}
}
