/*
 * Thread that logs the client in: run posts loginName, pwd and a fixed isVersion as JSON to the
 * clientLogin endpoint, and MServiceResponse feeds the reply into analyzeJson. analyzeJson reports
 * to InitListener with code 0 and the userSign on success. It reports -1 and null on timeout,
 * transport error, unparsable JSON or a non-zero errorCode.
 */
package com.cylatra.service;

import android.text.TextUtils;
import android.util.Log;

import com.cylatra.app.ConfigApp;
import com.cylatra.net.RequestHttpsClient;
import com.cylatra.net.ServiceResponse;
import com.cylatra.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKInitializeRequest extends Thread {

    private static final String TAG = "SDKInitializeRequest";
    private static final String VERSION_REQUEST_NAME = "1.0.0";
    private String pwd;
    private String loginName;
    private InitListener mListener;

    public SDKInitializeRequest(String loginName, String pwd, InitListener listener) {
        this.loginName = loginName;
        this.pwd = pwd;
        this.mListener = listener;
    }


    private String getUrl() {
        String requestUrl;
        // The port is optional: with ADDRESS_SERVER "S" and an empty port the URL is
        // S/rest/server/clientLogin, and with port "P" it is S:P/rest/server/clientLogin.
        if (TextUtils.isEmpty(ConfigApp.ADDRESS_SERVER_PORT)) {
            requestUrl = ConfigApp.ADDRESS_SERVER + "/rest/server/clientLogin";
        } else {
            requestUrl = ConfigApp.ADDRESS_SERVER + ":" + ConfigApp.ADDRESS_SERVER_PORT + "/rest/server/clientLogin";
        }

        Log("SDKInitializeRequest url : " + requestUrl);
        return requestUrl;
    }

    /**
     * The request runs on this thread only when the object is started with start(); calling run()
     * directly performs it on the caller's thread.
     */
    public void run() {
        new RequestHttpsClient().request(getUrl(), getInitializeJson(), new MServiceResponse());
    }

    private void analyzeJson(String json) {
        Log("analyzeJson respon : " + json);
        // Null stands for a timeout or transport error; only this path checks mListener for null,
        // so the other paths require a listener.
        if (json == null) {
            if (this.mListener != null) {
                this.mListener.callBack(-1, null);
            }
            return;
        }

        try {
            JSONObject obj = new JSONObject(json);
            // userSign is read before errorCode, so a reply without userSign goes to the catch and
            // reports -1 whatever its errorCode.
            String userSign = obj.get("userSign").toString();
            if ("0".equals(obj.get("errorCode").toString())) {
                mListener.callBack(0, userSign);
            } else {
                mListener.callBack(-1, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mListener.callBack(-1, null);
        }
    }


    private JSONObject getInitializeJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("loginName", loginName);
            object.put("pwd", pwd);
            object.put("isVersion", VERSION_REQUEST_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log("Initialize sdk loginName : " + loginName + " isVersion : " + VERSION_REQUEST_NAME);
        return object;
    }

    private void Log(String msg) {
        LogUtils.i(TAG, msg);
    }


    public interface InitListener {
        void callBack(int code, String msg);
    }


    private class MServiceResponse implements ServiceResponse {

        @Override
        public void onResponse(int responCode, String respon) {
            Log.i(TAG, "respon : " + respon);

            // A response code matching none of these cases calls analyzeJson neither way, so the
            // listener is not called.
            switch (responCode) {
                case ServiceResponse.SERVICE_SUCCESS:
                    analyzeJson(respon);
                    break;
                case ServiceResponse.SERVICE_TIMEOUT:
                    analyzeJson(null);
                    break;
                case ServiceResponse.SERVICE_ERROR:
                    analyzeJson(null);
                    break;
            }
        }

    }

}
