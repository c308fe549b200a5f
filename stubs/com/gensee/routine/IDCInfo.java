/*
 * Stand-in for the room/media SDK: one data centre (IDC) a client can connect through, as listed
 * in the room stand-in's settings file (com/gensee/room/room.properties).
 */
package com.gensee.routine;

public class IDCInfo {
	private final String id;
	private final String name;

	public IDCInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
