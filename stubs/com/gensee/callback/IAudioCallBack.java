/*
 * Stand-in for the room/media SDK: what the room tells a client about its own audio. Every call
 * comes on the main looper. The in-process room carries no sound, so onAudioLevel and
 * onAudioMicAvailable never come.
 */
package com.gensee.callback;

public interface IAudioCallBack {
	/** The client's audio part is in the room (on join, or when the callback is set in the room). */
	void onAudioJoinConfirm(boolean ret);

	void onAudioMicOpened();

	void onAudioMicClosed();

	void onAudioSpeakerOpened();

	void onAudioSpeakerClosed();

	void onAudioLevel(int level, long userId);

	void onAudioMicAvailable(boolean available);
}
