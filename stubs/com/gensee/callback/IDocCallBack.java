/*
 * Stand-in for the room/media SDK: what the room tells a client about shared documents. Every call
 * comes on the main looper. The in-process room calls onDocJoinConfirm, onDocOpened,
 * onDocGotoPage, onDocPageReady and onDocClosed; it carries no annotations, uploads, renames,
 * animations or server copies, so the other calls never come.
 */
package com.gensee.callback;

import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public interface IDocCallBack {
	/** The client's document part is in the room; the open documents and the current page follow. */
	void onDocJoinConfirm(boolean ret);

	void onDocOpened(PduDoc doc);

	void onDocClosed(int docId);

	/** The room shows the page (page ids count from 0 within the document). */
	void onDocGotoPage(int docId, int pageId, int aniStep);

	/** The page's content (its image bytes) is there. */
	void onDocPageReady(int docId, PduPage page, byte[] data);

	void onDocPageSize(int width, int height);

	void onDocGotoAnimation(int docId, int pageId, int aniStep);

	void onDocReceiveAnno(int docId, int pageId, AbsAnno anno);

	void onDocRemoveAnno(int docId, int pageId, long annoId);

	void onDocSavedOnServer(int docId, boolean ok, boolean last);

	void onDocUploadStatus(int docId, int status);

	void onPageChanged(int docId, int pageId, int aniStep, int pageType);

	void onDocRename(int docId, String name);
}
