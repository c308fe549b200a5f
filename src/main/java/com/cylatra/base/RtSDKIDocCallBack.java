/*
 * Receives the SDK's document callbacks and turns open, close, page-change, page-ready and
 * join-confirm into event-bus messages through RtSDKLive.getInstance(). The payload object differs
 * by event: the PduDoc itself, a boxed docId, or a DocPageMessage. Annotation, size, upload and
 * save callbacks are only logged, and page-change or rename callbacks are ignored.
 */
package com.cylatra.base;

import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.cylatra.entity.DocPageMessage;
import com.cylatra.entity.EventBusType;
import com.cylatra.utils.LogUtils;

/**
 * 文档相关操作回调
 */
public class RtSDKIDocCallBack implements IDocCallBack {
    private static final String TAG = "RtSDKIDocCallBack";

    @Override
    public void onDocOpened(PduDoc doc) {
        // Posts before logging, as onDocClosed does, and passes the PduDoc object as the payload.
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_DOC_OPEN, null, doc);
        Log(TAG, "onDocOpened");
    }

    @Override
    public void onDocClosed(int docId) {
        // The payload is the int docId boxed as an Integer, so subscribers must cast it to Integer
        // rather than PduDoc.
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_DOC_CLOSE, null, docId);
        Log(TAG, "onDocClosed docId : " + docId);
    }

    @Override
    public void onDocGotoAnimation(int arg0, int arg1, int arg2) {
        Log(TAG, "onDocGotoAnimation");
    }

    @Override
    public void onDocGotoPage(int docId, int pageId, int aniId) {
        Log(TAG, "onDocGotoPage  docId:" + docId + "  pageId:" + pageId + "  aniId:" + aniId);
        // Packs the three ids into one DocPageMessage. aniId is stored as the animation step, so
        // docId 3, pageId 7 and aniId 0 arrive as one message with step 0.
        DocPageMessage docPageMessage = new DocPageMessage();
        docPageMessage.setDocId(docId);
        docPageMessage.setPageId(pageId);
        docPageMessage.setAniStep(aniId);
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_DOC_GO_TO_PAGE, null, docPageMessage);
    }

    @Override
    public void onDocJoinConfirm(boolean ret) {
        Log(TAG, "onDocJoinConfirm");
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_DOC_JOIN_CONFIRM, null, null);
    }

    @Override
    public void onDocPageReady(int docId, PduPage page, byte[] arg2) {
        Log(TAG, "onDocPageReady");
        // Only docId is forwarded; the PduPage and byte array passed here are dropped.
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_DOC_PAGE_READY, null, docId);
    }

    @Override
    public void onDocPageSize(int arg0, int arg1) {
        Log(TAG, "onDocPageSize arg0:" + arg0 + "   arg1:" + arg1);
    }

    @Override
    public void onDocReceiveAnno(int arg0, int arg1, AbsAnno arg2) {
        Log(TAG, "onDocReceiveAnno");
    }

    @Override
    public void onDocRemoveAnno(int arg0, int arg1, long arg2) {
        Log(TAG, "onDocRemoveAnno");
    }

    @Override
    public void onDocSavedOnServer(int arg0, boolean arg1, boolean arg2) {
        Log(TAG, "onDocSavedOnServer");
    }

    @Override
    public void onDocUploadStatus(int arg0, int arg1) {
        Log(TAG, "onDocUploadStatus arg0 : " + arg0 + " arg1 : " + arg1);
    }

    private void Log(String tag, String info) {
        LogUtils.i(tag, info);
    }

    /**
     * Left empty, so page changes reported this way reach no subscriber. Only onDocGotoPage posts
     * page moves.
     */
    @Override
    public void onPageChanged(int docId, int pageId, int aniStep, int pageType) {
    }

    @Override
    public void onDocRename(int arg0, String arg1) {
    }

}
