/*
 * Stand-in for the room/media SDK: one page of a shared document. Its content is an encoded image
 * (PNG or JPEG bytes), as a participant's client hands it to the room (RtSdk.openDoc).
 */
package com.gensee.pdu;

public class PduPage {
	private final byte[] data;
	private int docId;
	private int pageId;

	public PduPage(byte[] data) {
		this.data = data;
	}

	/** The encoded image of the page. */
	public byte[] getData() {
		return data;
	}

	public int getDocId() {
		return docId;
	}

	/** The page's place in its document, counted from 0. */
	public int getPageId() {
		return pageId;
	}

	void setPlace(int docId, int pageId) {
		this.docId = docId;
		this.pageId = pageId;
	}
}
