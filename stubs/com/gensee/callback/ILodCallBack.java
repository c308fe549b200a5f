/*
 * Stand-in for the room/media SDK: what the room tells a client about recorded media played into
 * the room (live on demand). The in-process room plays none, so none of these calls come.
 */
package com.gensee.callback;

import com.gensee.routine.LiveodItem;

public interface ILodCallBack {
	void onLodAdd(LiveodItem item);

	void onLodFailed(String reason);

	void onLodPause(LiveodItem item);

	void onLodPlaying(LiveodItem item);

	void onLodRemove(String id);

	void onLodSkip(LiveodItem item);

	void onLodStart(LiveodItem item);

	void onLodStop(LiveodItem item);
}
