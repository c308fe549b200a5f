/*
 * Base data class for chat messages, shared by public, private and system messages.
 * ChatDataBaseManager maps its fields to the chat table and back.
 */
package com.cylatra.entity.chat;

/**
 * 聊天消息基类: 发送者和接收者的id与名字, 文本, 富文本, 时间(毫秒)
 */
public abstract class AbsChatMessage {
	/**
	 * Row id in the chat store, 0 until the message is stored.
	 */
	private long id;
	private long sendUserId;
	private String sendUserName;
	/**
	 * Stays 0 for public messages, which are built without a receiver.
	 */
	private long receiveUserId;
	private String text;
	private String rich;
	/**
	 * Set from System.currentTimeMillis when a message is sent or received, and stored in an
	 * INTEGER column.
	 */
	private long time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(long sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public long getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(long receiveUserId) {
		this.receiveUserId = receiveUserId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getRich() {
		return rich;
	}

	public void setRich(String rich) {
		this.rich = rich;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		// The rich text is left out of this output.
		return getClass().getSimpleName() + " [id=" + id + ", sendUserId=" + sendUserId + ", sendUserName="
				+ sendUserName + ", receiveUserId=" + receiveUserId + ", text=" + text + ", time=" + time + "]";
	}
}
