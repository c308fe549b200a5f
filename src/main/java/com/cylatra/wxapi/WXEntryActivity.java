/*
 * Receives callbacks from WeChat. On creation it passes its launching intent to the app's shared
 * IWXAPI with itself as the handler, then finishes. onResp only logs the result code with a short
 * Chinese label before finishing; onReq logs the request type. If handling throws, the stack trace
 * is printed and the activity still finishes, so it never stays open.
 */
package com.cylatra.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.cylatra.app.NetMettingApplication;
import com.cylatra.utils.LogUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final static String TAG = "WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            IWXAPI api = NetMettingApplication.getInstance().getWeChatApi();
            // The returned flag says whether the intent was handled; it is only logged.
            boolean flag = api.handleIntent(getIntent(), this);
            log("handleIntent flag : " + flag);
            // No content view is set; the activity only routes the intent.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        log("onResp errorCode : " + resp.errCode);
        // Each known errCode gets its own log line; any other code falls to default.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                log("正确返回");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                log("用户取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                log("用户否决");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                log("不支持错误");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                log("发送失败");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                log("一般错误");
                break;
            default:
                log("其他不可名状的情况");
                break;
        }
        // Finishes whatever the result code was.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        log("onReq req type : " + req.getType());
    }

    private void log(String msg) {
        LogUtils.i(TAG, msg);
    }

}
