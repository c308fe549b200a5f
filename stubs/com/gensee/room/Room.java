/*
 * Stand-in for the room/media SDK: the state of one in-process room (its participants, room data,
 * documents and screen share), and the registry of rooms by name. The room settings (site id,
 * IDC list) come from room.properties. Everything here runs under LOCK; RtSdk does the requests.
 */
package com.gensee.room;

import android.util.Log;

import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

final class Room {
	static final Object LOCK = new Object();
	private static final String TAG = "Room";
	private static final String SETTINGS = "room.properties";
	private static final String SETTINGS_FILE = "stubs/com/gensee/room/" + SETTINGS;
	private static final Map<String, Room> rooms = new HashMap<>();
	private static long nextUserId = 1001;
	private static int nextDocId = 1;
	private static Properties settings;

	final String name;
	final Map<Long, Member> members = new LinkedHashMap<>();
	final Map<String, Long> data = new LinkedHashMap<>();
	final Map<Integer, PduDoc> docs = new LinkedHashMap<>();
	int currentDocId = -1;
	int currentPageId;
	long sharerId = -1;

	/** A participant: a client (sdk set) or a dialled phone (sdk null, callerId set). */
	static final class Member {
		final long id;
		final RtSdk sdk;
		final long callerId;
		String name;
		int role;
		int clientType;
		String userData = "";
		boolean audio;
		boolean video;
		boolean actived;
		boolean handup;

		Member(long id, String name, int role, int clientType, RtSdk sdk, long callerId) {
			this.id = id;
			this.name = name;
			this.role = role;
			this.clientType = clientType;
			this.sdk = sdk;
			this.callerId = callerId;
		}

		boolean is(int roleBit) {
			return (role & roleBit) != 0;
		}

		UserInfo info() {
			return new UserInfo(id, name, role, clientType, userData, audio, video, actived, handup);
		}
	}

	private Room(String name) {
		this.name = name;
	}

	static Room open(String name) {
		Room room = rooms.get(name);
		if (room == null) {
			room = new Room(name);
			rooms.put(name, room);
		}
		return room;
	}

	/** Drops the room from the registry once no client is left in it (dialled phones go with it). */
	void closeIfEmpty() {
		if (clients().isEmpty()) {
			rooms.remove(name);
		}
	}

	void close() {
		rooms.remove(name);
	}

	Member addClient(String nickname, boolean host, int clientType, RtSdk sdk) {
		int role = host ? UserInfo.ROLE_HOST : UserInfo.ROLE_ATTENDEE;
		if (host && presenter() == null) {
			role |= UserInfo.ROLE_PRESENTOR;
		}
		Member m = new Member(nextUserId++, nickname, role, clientType, sdk, -1);
		members.put(m.id, m);
		return m;
	}

	/** A dialled phone takes its number as id, name and user data. */
	Member addPhone(long id, String number, long callerId) {
		Member m = new Member(id, number, UserInfo.ROLE_ATTENDEE, UserInfo.CLIENT_PHONE_CALL, null, callerId);
		m.userData = number;
		members.put(id, m);
		return m;
	}

	Member member(long id) {
		return members.get(id);
	}

	Member presenter() {
		for (Member m : members.values()) {
			if (m.is(UserInfo.ROLE_PRESENTOR)) return m;
		}
		return null;
	}

	List<UserInfo> infos() {
		List<UserInfo> list = new ArrayList<>();
		for (Member m : members.values()) {
			list.add(m.info());
		}
		return list;
	}

	List<RtSdk> clients() {
		List<RtSdk> list = new ArrayList<>();
		for (Member m : members.values()) {
			if (m.sdk != null) list.add(m.sdk);
		}
		return list;
	}

	void toAll(Consumer<RtSdk> action) {
		for (RtSdk sdk : clients()) {
			action.accept(sdk);
		}
	}

	void toOthers(long id, Consumer<RtSdk> action) {
		for (Member m : members.values()) {
			if (m.sdk != null && m.id != id) action.accept(m.sdk);
		}
	}

	PduPage currentPage() {
		PduDoc doc = docs.get(currentDocId);
		return doc == null ? null : doc.getPages().get(currentPageId);
	}

	static int newDocId() {
		return nextDocId++;
	}

	static int siteId() {
		try {
			return Integer.parseInt(settings().getProperty("site.id", "0").trim());
		} catch (NumberFormatException e) {
			Log.e(TAG, "site.id is not a number: " + settings().getProperty("site.id"));
			return 0;
		}
	}

	static IDCInfo[] idcs() {
		Properties p = settings();
		List<IDCInfo> list = new ArrayList<>();
		for (String id : p.getProperty("idc", "").split(",")) {
			id = id.trim();
			if (!id.isEmpty()) list.add(new IDCInfo(id, p.getProperty("idc." + id, id)));
		}
		return list.toArray(new IDCInfo[0]);
	}

	static String currentIdc() {
		return settings().getProperty("idc.current", "").trim();
	}

	private static Properties settings() {
		if (settings == null) {
			Properties p = new Properties();
			try (InputStream in = openSettings()) {
				if (in != null) {
					p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				} else {
					Log.e(TAG, SETTINGS + " is neither on the class path nor at " + SETTINGS_FILE);
				}
			} catch (IOException e) {
				Log.e(TAG, "cannot read " + SETTINGS, e);
			}
			settings = p;
		}
		return settings;
	}

	private static InputStream openSettings() throws IOException {
		InputStream in = Room.class.getResourceAsStream(SETTINGS);
		if (in != null) return in;
		File file = new File(SETTINGS_FILE);
		return file.isFile() ? new FileInputStream(file) : null;
	}
}
