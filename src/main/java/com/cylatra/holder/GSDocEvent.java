/*
 * Works with a Gensee document view. showPup shows a drop-down popup under a view, and
 * createWhiteBoard records a board name. When a TYPE_DOC_OPEN event arrives, the opened document's
 * name is compared with that board name, and a match jumps to the document's first page. The class
 * does not register itself with EventBus, so a caller must register it before onEventMainThread
 * can receive anything.
 */
package com.cylatra.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.room.RtSdk;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.jaldavex.R;

public class GSDocEvent {

    private static final String TAG = "GSDocEvent";

    private Context mContext;
    private Handler mHandler;
    private GSDocViewGx mDocView;
    private RtSdk mRtSdk;

    private String mBoardName = "";

    public GSDocEvent(Context context, Handler handler, GSDocViewGx docView) {
        mContext = context;
        mHandler = handler;
        mDocView = docView;
        // The RtSdk is captured once at construction and used by all later calls.
        mRtSdk = RtSDKLive.getInstance().getRtSDK();
    }

    /**
     * A fresh popup is inflated on every call and not kept. Giving it a background together with
     * outside-touchable and focusable lets a tap outside or the back key dismiss it.
     */
    public void showPup(View view) {
        View popView = View.inflate(mContext, R.layout.doc_ctrl_mode_pop, null);
        PopupWindow popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        ColorDrawable bg = new ColorDrawable();
        popupWindow.setBackgroundDrawable(bg);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(view);
    }

    /**
     * Only records the name. Matching happens later, when a TYPE_DOC_OPEN event arrives.
     */
    public void createWhiteBoard(String boardName) {
        mBoardName = boardName;
        mRtSdk.getDocModule();
    }

    private void dealwithWhiteBordCallBack(Object object) {
        if (object == null) return;
        // The event object must be a PduDoc; any other non-null type throws ClassCastException.
        PduDoc doc = (PduDoc) object;

        String docName = doc.getDocName();

        // This is a prefix match: board "Board" matches "Board1". An empty board name matches
        // nothing. The document needs at least one page for get(0).
        if (!TextUtils.isEmpty(mBoardName) && docName.startsWith(mBoardName)) {
            PduPage page = (PduPage) doc.getPages().get(0);
            mRtSdk.getDocModule().gotoPage(page, true, new OnTaskRet() {

                @Override
                public void onTaskRet(boolean arg0, int arg1, String arg2) {
                    log("docNewWhiteboard  gotoPage ...");
                }
            });
        }
    }

    /**
     * Only TYPE_DOC_OPEN is handled; every other type is ignored.
     */
    public void onEventMainThread(EventBusObject msg){
        switch (msg.getType()) {
            case EventBusType.TYPE_DOC_OPEN:
                log("onEventMainThread  TYPE_DOC_OPEN");
                dealwithWhiteBordCallBack(msg.getObj());
                break;
            default:

                break;
        }
    }

    private void log(String log) {
        Log.i(TAG, log);
    }

}
