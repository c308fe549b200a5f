/*
 * Fetches the logo customization setting on a background thread. When the server asks for a remote
 * logo with a new timestamp, it downloads and unzips the logo through LogoFileCustomizedRequest.
 * customizedCallback decides whether to keep, download or drop the custom logo, and records the
 * outcome as a timestamp and a switch in SharePreferences. MLogoZipInterface finishes the download
 * path using the netCustomizeTs field set just before. An event bus message tells listeners to
 * re-read these settings after the decision and again after each unzip outcome.
 */
package com.cylatra.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusType;
import com.cylatra.request.LogoCustomizedRequest;
import com.cylatra.request.LogoFileCustomizedRequest;
import com.cylatra.utils.LogUtils;

public class LogoService extends IntentService implements LogoCustomizedRequest.LogoCustomizedListener {
    private final static String TAG = "LogoService";
    private String netCustomize;
    /**
     * Holds the server timestamp from the latest callback until onUnZipSuccess stores it, so it
     * must be set before loadImage starts the download.
     */
    private String netCustomizeTs;

    public LogoService() {
        super("LogoService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        //请求
        request();
    }

    private void request() {
        Log("LogoService LogoCustomizedRequest request ...");
        LogoCustomizedRequest request = new LogoCustomizedRequest();
        request.setCustomizedListener(this);
        // The request runs on its own thread and reports back through customizedCallback or the
        // error and timeout callbacks; those two are empty, so an error or timeout changes no
        // setting and sends no event.
        new Thread(request).start();
    }

    private void Log(String msg) {
        LogUtils.i(TAG, msg);
    }


    /**
     * 请求结果：Logo图片定制回调
     *
     * @param netCustomize   参数值：=1时logo从服务器获取，否则logo走本地
     * @param fid            Zip压缩文件的fid
     * @param netCustomizeTs 时间戳
     */
    @Override
    public void customizedCallback(String netCustomize, String fid, String netCustomizeTs) {
        this.netCustomize = netCustomize;
        this.netCustomizeTs = netCustomizeTs;

        String customizedTimeStamp = SharePreferences.getIns().getCustomizedLogoTimeStamp();
        if ("1".equals(netCustomize)) {
            // A stored timestamp equal to the server's means the unzipped logo is current; any
            // other stored value, including the cleared one, triggers a new download.
            if (!customizedTimeStamp.equals(netCustomizeTs)) {
                Log("customizedCallback start download image...");
                //重置
                SharePreferences.getIns().putCustomizedTimeStamp("");
                SharePreferences.getIns().putCustomizedSwitch(false);

                // Both values are cleared before downloading so that the local logo is used until
                // onUnZipSuccess writes them back, and the cleared timestamp will not match a
                // non-empty server timestamp on the next check.
                loadImage(fid);
            } else {
                Log("has logo customized png image....");
            }

        } else {
            //重置
            SharePreferences.getIns().putCustomizedTimeStamp("");
            SharePreferences.getIns().putCustomizedSwitch(false);
            Log("putCustomizedSwitch false, putCustomizedTimeStamp null");
        }

        // Sent on every path, so a download produces two messages: this one with the switch off
        // and a second one from MLogoZipInterface.
        sendCustomizedLogoMsg();
    }

    private void loadImage(String fid) {
        LogoFileCustomizedRequest fileCustomizedRequest = new LogoFileCustomizedRequest(fid);
        fileCustomizedRequest.setLogoZipInterface(new MLogoZipInterface());
        new Thread(fileCustomizedRequest).start();
    }

    @Override
    public void customizedErrorCallback() {
    }

    @Override
    public void customizedTimeOutCallback() {
    }


    public class MLogoZipInterface implements LogoFileCustomizedRequest.LogoZipInterface {

        @Override
        public void onUnZipSuccess() {
            SharePreferences.getIns().putCustomizedTimeStamp(netCustomizeTs);
            SharePreferences.getIns().putCustomizedSwitch(true);
            Log("MLogoZipInterface onUnZipSuccess...");

            sendCustomizedLogoMsg();
        }

        @Override
        public void onUnZipFail() {
            //重置
            SharePreferences.getIns().putCustomizedTimeStamp("");
            SharePreferences.getIns().putCustomizedSwitch(false);
            Log("MLogoZipInterface onUnZipFail...");

            sendCustomizedLogoMsg();
        }
    }


    private void sendCustomizedLogoMsg() {
        RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnCustomizedListener.TYPE_CUSTOMIZED_REQUEST_CALL_BACK, null, null);
    }
}
