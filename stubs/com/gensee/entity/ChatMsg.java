/*
 * Stand-in for the room/media SDK: a chat message handed to the room (RtSdk.chatWithPublic,
 * RtSdk.chatWithPersion). The room gives content and rich text to the receivers' chat callbacks.
 */
package com.gensee.entity;

public class ChatMsg {
	private final String content;
	private final String richText;
	private final int chatType;
	private final String msgId;
	private long receiverId;

	/**
	 * @param content  the message text
	 * @param richText the message as rich text (in this stand-in: the same text)
	 * @param chatType 0 public, 2 private
	 * @param msgId    the sender's id for the message
	 */
	public ChatMsg(String content, String richText, int chatType, String msgId) {
		this.content = content;
		this.richText = richText;
		this.chatType = chatType;
		this.msgId = msgId;
	}

	public String getContent() {
		return content;
	}

	public String getRichText() {
		return richText;
	}

	public long getReceiverId() {
		return receiverId;
	}

	/** The participant a private message goes to. */
	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}
}
