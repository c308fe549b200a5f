/*
 * Stand-in for the room/media SDK: a document opened in the room, with its pages.
 */
package com.gensee.pdu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PduDoc {
	private final int docId;
	private final String docName;
	private final List<PduPage> pages;

	/** Made by the room: the pages are numbered 0, 1, ... in the order given. */
	public PduDoc(int docId, String docName, List<PduPage> pages) {
		this.docId = docId;
		this.docName = docName;
		this.pages = Collections.unmodifiableList(new ArrayList<>(pages));
		for (int i = 0; i < this.pages.size(); i++) {
			this.pages.get(i).setPlace(docId, i);
		}
	}

	public int getDocId() {
		return docId;
	}

	public String getDocName() {
		return docName;
	}

	public List<PduPage> getPages() {
		return pages;
	}
}
