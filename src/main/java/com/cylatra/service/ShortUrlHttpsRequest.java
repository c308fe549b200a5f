/*
 * Fetches a short URL for pCode from the getShortUrlBoning endpoint and publishes it on the event
 * bus. The endpoint is fixed at construction from the stored domain and port, falling back to
 * ConfigApp. run() makes the first attempt. A timeout, transport error, non-zero or missing
 * errorCode, or unparsable reply posts a delayed retry to mHandler, which starts the next attempt
 * on a new thread until the retry budget runs out. isShortUrlRunning stays true from an attempt
 * until success or giving up.
 */
package com.cylatra.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cylatra.app.ConfigApp;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusType;
import com.cylatra.net.RequestHttpsClient;
import com.cylatra.net.ServiceResponse;
import com.cylatra.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrlHttpsRequest extends Thread {
    private final static String TAG = "ShortUrlHttpsRequest";
    private static final String VERSION_CURRENT_REQUEST = "1.0.0";

    /**
     * Counts retry decisions made by mHandler; it is reset to 0 on success and compared against
     * REQUEST_COUNT.
     */
    private int mCount = 0;
    private String pCode;
    private String Url;
    private boolean isShortUrlRunning = false;


    private static final int TYPE_REQUEST_SUCCESS = 0x600010;
    private static final int TYPE_RECYCLE_REQUEST = 0x600011;
    private static final int REQUEST_COUNT = 10;
    private static final int DELAY_REQUEST_MILLIS = 3000;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TYPE_REQUEST_SUCCESS:
                    mCount = 0;
                    RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnRequestShortUrl.TYPE_GET_REQUEST_SHORT_URL, null, msg.obj);
                    isShortUrlRunning = false;
                    Log("TYPE_REQUEST_SUCCESS isShortUrlRunning false");

                    break;
                case TYPE_RECYCLE_REQUEST:
                    // With REQUEST_COUNT 10, failures seen at mCount 0 through 9 each start a new
                    // attempt, so from a fresh object the request is tried at most 11 times, 3000
                    // ms apart; at mCount 10 it gives up and clears the running flag.
                    if (mCount < REQUEST_COUNT) {
                        // A new thread runs the attempt so the network call does not block the
                        // handler's Looper.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                request();
                            }
                        }).start();
                        Log("TYPE_REQUEST_SUCCESS isShortUrlRunning : " + isShortUrlRunning);
                    } else {
                        isShortUrlRunning = false;
                        Log("TYPE_REQUEST_SUCCESS isShortUrlRunning false");
                    }

                    mCount++;
                    break;
            }
        }
    };



    public ShortUrlHttpsRequest(String pCode) {
        this.pCode = pCode;
        getShortRequestUrl();

    }

    public boolean isShortUrlRunning() {
        return isShortUrlRunning;
    }

    @Override
    public void run() {
        // The Looper is quit after the first request, so Looper.loop() returns and the thread ends.
        // mHandler is not tied to this Looper.
        Looper.prepare();
        request();
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

    private void request() {
        isShortUrlRunning = true;
        // Url was computed once in the constructor, so every retry uses the same endpoint even if
        // the stored domain changes meanwhile.
        new RequestHttpsClient().request(Url, getShortUrlRequestJson(), new MShortUrlResponse());
        Log("request mCount : " + mCount);
    }

    private void shortErrorHandler() {
        mHandler.sendEmptyMessageDelayed(TYPE_RECYCLE_REQUEST, DELAY_REQUEST_MILLIS);
    }

    private void analyzeJson(String json) {
        try {
            // A reply that is not JSON throws JSONException and is retried like a non-zero
            // errorCode.
            JSONObject obj = new JSONObject(json);
            if (obj.has("errorCode")) {
                if ("0".equals(obj.get("errorCode").toString())) {
                    if (obj.has("shortUrl")) {
                        String shortUrl = obj.get("shortUrl").toString();
                        Message msg = mHandler.obtainMessage();
                        msg.what = TYPE_REQUEST_SUCCESS;
                        msg.obj = shortUrl;
                        // The short URL travels as msg.obj to handleMessage, which publishes it
                        // and clears the running flag on the handler's thread.
                        mHandler.sendMessage(msg);
                    }
                } else {
                    shortErrorHandler();
                }
            } else {
                shortErrorHandler();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            shortErrorHandler();
        }
    }

    private void getShortRequestUrl() {
        String serverUrl;
        String domain = SharePreferences.getIns().getDomain_CylaTra();
        String port = SharePreferences.getIns().getNumber_CylaTra();
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(port)) {
            Url = ConfigApp.ADDRESS_SERVER + ":" + ConfigApp.ADDRESS_SERVER_PORT + "/rest/confManage/getShortUrlBoning";
        } else {
            if (domain.contains("https://")) {
                serverUrl = domain + ":" + port;
            } else {
                serverUrl = "https://" + domain + ":" + port;
            }
            Url = serverUrl + "/rest/confManage/getShortUrlBoning";
        }
        Log("getSortRequestUrl : " + Url);
    }

    private JSONObject getShortUrlRequestJson() {

        JSONObject object = new JSONObject();
        try {
            object.put("pCode", pCode);
            object.put("userSign", SharePreferences.getIns().getUserSign());
            object.put("isVersion", VERSION_CURRENT_REQUEST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log(object.toString());

        return object;
    }

    private void Log(String msg) {
        LogUtils.i(TAG, msg);
    }


    private class MShortUrlResponse implements ServiceResponse {

        @Override
        public void onResponse(int responCode, String respon) {
            Log("MShortUrlResponse onResponse responCode : " + responCode + (" respon : " + respon));

            switch (responCode) {
                case ServiceResponse.SERVICE_SUCCESS:
                    analyzeJson(respon);
                    break;
                case ServiceResponse.SERVICE_TIMEOUT:
                    shortErrorHandler();
                    break;
                case ServiceResponse.SERVICE_ERROR:
                    shortErrorHandler();
                    break;
            }

        }
    }


}
