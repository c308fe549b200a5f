/*
 * Stand-in for the room/media SDK: what the room tells a client about another participant's screen
 * share. Every call comes on the main looper.
 */
package com.gensee.callback;

public interface IAsCallBack {
	/** The client's screen share part is in the room; onAsBegin follows when a share runs. */
	void onAsJoinConfirm(boolean ret);

	void onAsBegin(long userId);

	/** A frame of the shared screen: NV21, width x height. */
	void onAsData(byte[] data, int width, int height);

	void onAsEnd();
}
