/*
 * Chat message type that adds one received-text string, stored and returned unchanged.
 */
package com.cylatra.entity.chat;

public class PublicMessage extends AbsChatMessage {
	private String mReceiveString;

	public String getmReceiveString() {
		return mReceiveString;
	}

	public void setmReceiveString(String mReceiveMessage) {
		this.mReceiveString = mReceiveMessage;
	}
	
}
