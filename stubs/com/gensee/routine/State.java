/*
 * Stand-in for the room/media SDK: a record or publish state of the room. The in-process room
 * neither records nor publishes, so it reports none.
 */
package com.gensee.routine;

public class State {
	private int value;

	public int getValue() {
		return value;
	}
}
