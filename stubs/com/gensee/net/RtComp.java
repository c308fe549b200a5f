/*
 * Stand-in for the room/media SDK: the network part of the room client. Only its callback type is
 * used (a room callback also implements it); the in-process room has no network, so it never calls it.
 */
package com.gensee.net;

public class RtComp {
	public interface Callback {
		void onInited(String launchCode);

		void onErr(int code);
	}
}
