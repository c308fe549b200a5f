/*
 * Asks the server, when run as a Runnable, whether logo customization applies to the current user,
 * and passes the answer to a LogoCustomizedListener. run first builds the endpoint URL into mUrl,
 * then posts the user sign and a fixed version through RequestHttpsClient. The inner
 * RequestCallBack maps the result code to one listener method. The listener is optional, but it
 * must be set before run for any result to be delivered.
 */
package com.cylatra.request;

import com.cylatra.app.ConfigUrl;
import com.cylatra.app.SharePreferences;
import com.cylatra.net.RequestHttpsClient;
import com.cylatra.net.ServiceResponse;
import com.cylatra.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logo定制化请求
 */
public class LogoCustomizedRequest implements Runnable {
    private static final String TAG = "LogoCustomizedRequest";

    private String mUrl;

    ///LOGO定制化回调
    private LogoCustomizedListener mListener;


    public interface LogoCustomizedListener {

        void customizedCallback(String isCustomized, String fid, String ts);

        void customizedTimeOutCallback();

        void customizedErrorCallback();

    }


    public void setCustomizedListener(LogoCustomizedListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        // Must come before request, which reads mUrl.
        getLogoRequestUrl();
        request();
    }


    private void request() {
        RequestHttpsClient client = new RequestHttpsClient();
        client.request(mUrl, prepareJson(), new RequestCallBack());
    }


    //解析请求数据
    private void analyzeJson(String json) {
        try {
            JSONObject jObject = new JSONObject(json);
            if (jObject.has("errorCode")) {
                String errorCode = jObject.get("errorCode").toString();
                // Compares the text form, so both a numeric 0 and the string "0" pass. Any other
                // code, a missing errorCode or unparsable JSON leads to no listener call at all.
                if ("0".equals(errorCode)) {
                    //是否开启LOGO定制化
                    String isCustomized = jObject.has("netCustomize") ? jObject.get("netCustomize").toString() : "";
                    String fid = jObject.has("netCustomizeFid") ? jObject.get("netCustomizeFid").toString() : "";
                    String ts = jObject.has("netCustomizeTs") ? jObject.get("netCustomizeTs").toString() : "";
                    if (mListener != null) {
                        mListener.customizedCallback(isCustomized, fid, ts);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取LOGO请求地址
    private void getLogoRequestUrl() {
        mUrl = ConfigUrl.getRequestUrl() + "/rest/user/getCustomerConfig";
        Log("getLogoRequestUrl url : " + mUrl);
    }

    //准备请求数据
    private JSONObject prepareJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The sign comes from stored preferences. A JSONException here is only printed, and
            // the request still goes out with whatever fields were added.
            jsonObject.put("userSign", SharePreferences.getIns().getUserSign());
            jsonObject.put("isVersion", "1.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log("prepareJson : " + jsonObject.toString());
        return jsonObject;
    }

    //请求回调
    public class RequestCallBack implements ServiceResponse {

        @Override
        public void onResponse(int responCode, String respon) {
            Log("LogoService responCode : " + responCode + " respon : " + respon);
            // Codes outside the three constants fall through with no callback.
            switch (responCode) {
                case ServiceResponse.SERVICE_SUCCESS:
                    analyzeJson(respon);
                    break;
                case ServiceResponse.SERVICE_TIMEOUT:
                    if (mListener != null) {
                        mListener.customizedTimeOutCallback();
                    }
                    break;
                case ServiceResponse.SERVICE_ERROR:
                    if (mListener != null) {
                        mListener.customizedErrorCallback();
                    }
                    break;
            }
        }
    }

    private void Log(String msg) {
        LogUtils.i(TAG, msg);
    }
}
