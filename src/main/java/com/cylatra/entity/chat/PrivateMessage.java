package com.cylatra.entity.chat;

/**
 * Adds the receiver's name to the base chat message.
 */
public class PrivateMessage extends AbsChatMessage {
	private String receiveName;

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

}
