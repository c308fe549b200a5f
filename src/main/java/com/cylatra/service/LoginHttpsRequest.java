/*
 * Background thread that posts a login JSON (username, pCode, clientType, version) over HTTPS and
 * turns the reply into a LoginRequestParam event. The constructor fixes the target URL, either the
 * one given or one built from the stored domain and port. run sends the request through
 * RequestHttpsClient with MServiceResponse as the callback. Success, timeout and error each call
 * analyzeJson with the matching code from the caller, and analyzeJson publishes through RtSDKLive
 * even when nothing could be parsed. Two fields are decrypted with the deskey from the same reply,
 * and some values are also saved to SharePreferences.
 */
package com.cylatra.service;

import android.content.Context;
import android.text.TextUtils;

import com.cylatra.app.ConfigApp;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.LoginRequestParam;
import com.cylatra.net.RequestHttpsClient;
import com.cylatra.net.ServiceResponse;
import com.cylatra.utils.DecryptUtils;
import com.cylatra.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description:通过https发送登录请求
 */
public class LoginHttpsRequest extends Thread{
    private static final String TAG = "LoginHttpsRequest";
    private static final String REQUEST_VERSION = "1.0.0";
    private Context mContext;
    /**
     * Event codes chosen by the caller and sent with the parsed result, so the receiver can tell
     * success, error and timeout apart.
     */
    private int mSuccessCode,mErrorCode,mTimeOutCode,mNoNetCode;
    private String mName,mPassword,Url;
    public LoginHttpsRequest(Context context,String name,String password,int successCode,int errorCode
            ,int timeOutCode,int noNetCode,String url){
        mContext = context;
        mName = name;
        mPassword = password;
        mSuccessCode = successCode;
        mErrorCode = errorCode;
        mTimeOutCode = timeOutCode;
        mNoNetCode = noNetCode;
        // An empty or null url means the address is built from preferences here, at construction,
        // not when run starts.
        if(TextUtils.isEmpty(url)){
            getServerAddress();
        }else{
            Url = url;
        }
    }

    @Override
    public void run() {
        //用户正常登录
        RequestHttpsClient client = new RequestHttpsClient();
        // run only starts the request; the outcome arrives through MServiceResponse.onResponse.
        client.request(Url,getLoginRequestJson(),new MServiceResponse());
    }

    private class MServiceResponse implements ServiceResponse{
        @Override
        public void onResponse(int status, String result) {
            Log(TAG,"respon status : " + status);
            // A status outside these three cases publishes nothing, so the caller gets no event
            // for it.
            switch (status) {
                case ServiceResponse.SERVICE_SUCCESS:
                    analyzeJson(result,mSuccessCode);
                    break;
                case ServiceResponse.SERVICE_TIMEOUT:
                    // Timeout and error pass a null body, so analyzeJson publishes an empty
                    // LoginRequestParam tagged with the failure code.
                    analyzeJson(null,mTimeOutCode);
                    break;
                case ServiceResponse.SERVICE_ERROR:
                    analyzeJson(null,mErrorCode);
                    break;
            }

        }
    }

    /**
     * Copies each key present in the reply into a new LoginRequestParam as text (customerBridge as
     * an int), then publishes it with message. A missing key leaves that field untouched. A
     * JSONException stops parsing but keeps the fields already set, so a partial object is still
     * sent.
     */
    private void analyzeJson(String result,int message) {
        LoginRequestParam loginRequestParam = new LoginRequestParam();
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject.has("launcherCode")) loginRequestParam.setLauncherCode(jsonObject.get("launcherCode").toString());
                // deskey must be read before gPcode and hPcode, because decrypt takes the key from
                // loginRequestParam; moving those lines above this one would decrypt before the
                // key is set.
                if (jsonObject.has("deskey")) {  loginRequestParam.setDeskey(jsonObject.get("deskey").toString());}
                if (jsonObject.has("maxFps")) loginRequestParam.setMaxFps(jsonObject.get("maxFps").toString());
                if (jsonObject.has("dropFrames"))  loginRequestParam.setDropFrames(jsonObject.get("dropFrames").toString());
                if (jsonObject.has("maxUploadNum"))  loginRequestParam.setMaxUploadNum(jsonObject.get("maxUploadNum").toString());
                if (jsonObject.has("pcode"))  loginRequestParam.setPcode(jsonObject.get("pcode").toString());
                if (jsonObject.has("maxOpenDocument"))  loginRequestParam.setMaxOpenDocument(jsonObject.get("maxOpenDocument").toString());
                if (jsonObject.has("netRoomNumber"))  loginRequestParam.setNetRoomNumber(jsonObject.get("netRoomNumber").toString());
                // If decryption fails, the field receives an empty text.
                if (jsonObject.has("gPcode"))  loginRequestParam.setgPcode(decrypt(jsonObject.get("gPcode").toString(),loginRequestParam));
                if (jsonObject.has("maxVieoNumber"))  loginRequestParam.setMaxVieoNumber(jsonObject.get("maxVieoNumber").toString());
                if (jsonObject.has("bestVideoQuality"))  loginRequestParam.setBestVideoQuality(jsonObject.get("bestVideoQuality").toString());
                if (jsonObject.has("token")) loginRequestParam.setToken(jsonObject.get("token").toString());
                if (jsonObject.has("confName")) loginRequestParam.setConfName(jsonObject.get("confName").toString());
                if (jsonObject.has("errorCode")) loginRequestParam.setErrorCode(jsonObject.get("errorCode").toString());
                if (jsonObject.has("joinWebUrl")) loginRequestParam.setJoinWebUrl(jsonObject.get("joinWebUrl").toString());
                if (jsonObject.has("hostName")) loginRequestParam.setHostName(jsonObject.get("hostName").toString());
                //主持人密码，需解密
                if (jsonObject.has("hPcode")) loginRequestParam.sethPcode(decrypt(jsonObject.get("hPcode").toString(),loginRequestParam));
                // meetingType, userSign and feedbackUrl are set on the param and also written to
                // SharePreferences, so they outlive this object.
                if (jsonObject.has("meetingType")) {
                    loginRequestParam.setMeetingType(jsonObject.get("meetingType").toString());
                    SharePreferences.getIns().putMeetingType(jsonObject.get("meetingType").toString());
                }
                if (jsonObject.has("recordAuto")) loginRequestParam.setRecordAuto(jsonObject.get("recordAuto").toString());
                //用户签名
                if (jsonObject.has("userSign")) {
                    loginRequestParam.setUserSign(jsonObject.get("userSign").toString());
                    SharePreferences.getIns().putUserSign(jsonObject.get("userSign").toString());
                }
                if (jsonObject.has("feedbackUrl")) {
                    loginRequestParam.setFeedbackUrl(jsonObject.get("feedbackUrl").toString());
                    SharePreferences.getIns().putUploadLogUrl(jsonObject.get("feedbackUrl").toString());
                }
                if (jsonObject.has("emailTempletId")) loginRequestParam.setEmailTempletId(jsonObject.get("emailTempletId").toString());
                if (jsonObject.has("telTempletId")) loginRequestParam.setTelTempletId(jsonObject.get("telTempletId").toString());
                // feedbackFileUrl is only persisted and is never set on the param.
                if (jsonObject.has("feedbackFileUrl")) SharePreferences.getIns().putUploadMsgUrl(jsonObject.get("feedbackFileUrl").toString());
                //获取接入码通道
                if (jsonObject.has("accessNumberUrl")) loginRequestParam.setAccessNumberUrl(jsonObject.get("accessNumberUrl").toString());
                //获取接入码
                if (jsonObject.has("accessNumber")) loginRequestParam.setAccessNumber(jsonObject.get("accessNumber").toString());
                // getInt throws if customerBridge is not numeric; because this is the last key,
                // only that field is lost.
                if (jsonObject.has("customerBridge")) loginRequestParam.setCustomerBridge(jsonObject.getInt("customerBridge"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached whether the result is empty, parsed or cut short by a parse error, so each
        // handled status yields one event.
        RtSDKLive.getInstance().sendEventBusMessage(message, null,loginRequestParam);
    }

    /**
     * 用deskey解密信息，失败时返回空串
     */
    private String decrypt(String dataPwd,LoginRequestParam loginRequestParam) {
        // The empty text is the default, so any exception returns it instead of plain text.
        String result = "";
        try {
            result = DecryptUtils.decrypt(dataPwd, loginRequestParam.getDeskey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取服务器地址
     */
    private void getServerAddress(){
        // Both the stored domain and the stored port must be non-empty; otherwise the ConfigApp
        // default server and port are used.
        String domain = SharePreferences.getIns().getDomain_CylaTra();
        String port = SharePreferences.getIns().getNumber_CylaTra();
        if(!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(port)){
            if(domain.contains("https://")){
                Url = domain + ":" + port + "/rest/user/quickLoginNet";
            }else{
                Url = "https://" + domain + ":" + port + "/rest/user/quickLoginNet";
            }

        }else{
            Url = ConfigApp.ADDRESS_SERVER + ":" + ConfigApp.ADDRESS_SERVER_PORT
                    + "/rest/user/quickLoginNet";
        }
        Log(TAG, "getServerAddress Url : " + Url);
    }

    /**
     * 获取封装服务器登陆json
     */
    private JSONObject getLoginRequestJson(){
        // A failed put is only logged, so the JSON is sent without that key and the login goes
        // ahead.
        JSONObject loginRequestJson = new JSONObject();
        try {
            loginRequestJson.put("username", mName);
            loginRequestJson.put("pCode", mPassword);
            loginRequestJson.put("clientType",10);
            loginRequestJson.put("version",REQUEST_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the username and version are logged; the password stays out of the log line.
        Log(TAG, "loginRequest username : " + mName + " version : " + REQUEST_VERSION);
        return  loginRequestJson;
    }

    private void Log(String tag,String Log){
        LogUtils.i(tag, Log);
    }
}
