/*
 * Stand-in for the room/media SDK: a client's document part (RtSdk.getDocModule()): the room's
 * current document and moving to a page.
 */
package com.gensee.room;

import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;

public class DocModule {
	private final RtSdk sdk;

	DocModule(RtSdk sdk) {
		this.sdk = sdk;
	}

	/** @return the document the room shows, or null */
	public PduDoc getCurrentDoc() {
		return sdk.currentDoc();
	}

	/**
	 * Shows the page: with sync the room moves to it for every participant, else only this client
	 * shows it. Each gets onDocGotoPage and onDocPageReady, and its document view the page.
	 */
	public void gotoPage(PduPage page, boolean sync, OnTaskRet ret) {
		sdk.gotoPage(page, sync, ret);
	}
}
