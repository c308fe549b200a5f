/*
 * Login thread that posts username, pCode and clientType as a JSON body with Apache HttpClient and
 * turns the reply into a LoginRequestParam event. The constructor fixes the URL, either as given
 * or built from the stored domain and port. run sends the request on this thread, and sendRequest
 * passes the status or body to mHandler as a message. As a result, analyzeJson runs on the looper
 * of the thread that built the object. Unlike LoginHttpsRequest, no field is decrypted and nothing
 * is written to preferences.
 */
package com.cylatra.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cylatra.app.ConfigApp;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.LoginRequestParam;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check for an inner Handler such as mHandler, which keeps a reference to this
 * object.
 */
@SuppressLint("HandlerLeak")
public class LoginRequest extends Thread{
    private static final String TAG = "LoginRequest";
    /**
     * Internal message codes passed from sendRequest to mHandler; they are mapped to the caller's
     * codes before publishing.
     */
    private static final int REQUEST_SUCCESS = 1000;
    private static final int REQUEST_ERROR = 1001;
    private static final int REQUEST_TIMEOUT = 1002;
    private static final String URL_HEAD = "https://";
    private Context mContext;
    private int mSuccessCode,mErrorCode,mTimeOutCode,mNoNetCode;
    private String mName,mPassword,Url;

    /**
     * Private, so instances can only be made inside this class. Field initializers run before this
     * body, so mHandler already exists when the constructor runs.
     */
    private LoginRequest(Context context,String name,String password,int successCode,int errorCode
            ,int timeOutCode,int noNetCode,String url){
        mContext = context;
        mName = name;
        mPassword = password;
        mSuccessCode = successCode;
        mErrorCode = errorCode;
        mTimeOutCode = timeOutCode;
        mNoNetCode = noNetCode;
        // An empty url defers to stored preferences, which are read here during construction.
        if(TextUtils.isEmpty(url)){
            getServerAddress();
        }else{
            Url = url;
        }
    }

    /**
     * 获取服务器地址
     */
    private void getServerAddress(){
        String domain = SharePreferences.getIns().getDomain_CylaTra();
        String port = SharePreferences.getIns().getNumber_CylaTra();
        if(!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(port)){
            if(domain.contains(URL_HEAD)){
                Url = domain + ":" + port + "/rest/user/quickLoginNet";
            }else{
                Url = URL_HEAD + domain + ":" + port + "/rest/user/quickLoginNet";
            }

        }else{
            Url = ConfigApp.ADDRESS_SERVER + ":" + ConfigApp.ADDRESS_SERVER_PORT
                    + "/rest/user/quickLoginNet";
        }
        Log.i(TAG, "Url : " + Url);
    }

    @Override
    public void run() {
        // prepare gives this thread a Looper; it is quit once the request is done, so loop only
        // runs what was posted to it and returns. mHandler is not bound to it.
        Looper.prepare();
        //用户正常登录
        sendRequest(Url,getLoginRequestJson());
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

    /**
     * 获取封装服务器登陆json
     */
    private JSONObject getLoginRequestJson(){
        // No version field is sent here, and a failed put is only logged, so that key is left out.
        JSONObject loginRequestJson = new JSONObject();
        try {
            loginRequestJson.put("username", mName);
            loginRequestJson.put("pCode", mPassword);
            loginRequestJson.put("clientType",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  loginRequestJson;
    }

    /**
     * Builds a LoginRequestParam from whichever keys the reply holds and publishes it with
     * message. Null or empty input, or a JSONException partway through, still sends the object
     * with what was parsed so far.
     */
    private void analyzeJson(String result,int message) {
        LoginRequestParam loginRequestParam = new LoginRequestParam();
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject.has("launcherCode")) loginRequestParam.setLauncherCode(jsonObject.get("launcherCode").toString());
                if (jsonObject.has("maxFps")) loginRequestParam.setMaxFps(jsonObject.get("maxFps").toString());
                if (jsonObject.has("dropFrames"))  loginRequestParam.setDropFrames(jsonObject.get("dropFrames").toString());
                if (jsonObject.has("maxUploadNum"))  loginRequestParam.setMaxUploadNum(jsonObject.get("maxUploadNum").toString());
                if (jsonObject.has("pcode"))  loginRequestParam.setPcode(jsonObject.get("pcode").toString());
                if (jsonObject.has("maxOpenDocument"))  loginRequestParam.setMaxOpenDocument(jsonObject.get("maxOpenDocument").toString());
                if (jsonObject.has("netRoomNumber"))  loginRequestParam.setNetRoomNumber(jsonObject.get("netRoomNumber").toString());
                // gPcode and hPcode are copied as received, with no decryption.
                if (jsonObject.has("gPcode"))  loginRequestParam.setgPcode(jsonObject.get("gPcode").toString());
                if (jsonObject.has("maxVieoNumber"))  loginRequestParam.setMaxVieoNumber(jsonObject.get("maxVieoNumber").toString());
                if (jsonObject.has("bestVideoQuality"))  loginRequestParam.setBestVideoQuality(jsonObject.get("bestVideoQuality").toString());
                if (jsonObject.has("token")) loginRequestParam.setToken(jsonObject.get("token").toString());
                if (jsonObject.has("confName")) loginRequestParam.setConfName(jsonObject.get("confName").toString());
                if (jsonObject.has("errorCode")) loginRequestParam.setErrorCode(jsonObject.get("errorCode").toString());
                if (jsonObject.has("joinWebUrl")) loginRequestParam.setJoinWebUrl(jsonObject.get("joinWebUrl").toString());
                if (jsonObject.has("hostName")) loginRequestParam.setHostName(jsonObject.get("hostName").toString());
                //主持人密码
                if (jsonObject.has("hPcode")) loginRequestParam.sethPcode(jsonObject.get("hPcode").toString());
                if (jsonObject.has("meetingType")) loginRequestParam.setMeetingType(jsonObject.get("meetingType").toString());
                if (jsonObject.has("recordAuto")) loginRequestParam.setRecordAuto(jsonObject.get("recordAuto").toString());
                //获取接入码通道
                if (jsonObject.has("accessNumberUrl")) loginRequestParam.setAccessNumberUrl(jsonObject.get("accessNumberUrl").toString());
                //获取接入码
                if (jsonObject.has("accessNumber")) loginRequestParam.setAccessNumber(jsonObject.get("accessNumber").toString());
                // getInt throws for a non-numeric customerBridge, and the catch turns that into a
                // skipped field.
                if (jsonObject.has("customerBridge")) loginRequestParam.setCustomerBridge(jsonObject.getInt("customerBridge"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        RtSDKLive.getInstance().sendEventBusMessage(message, null,loginRequestParam);
    }


    /**
     * 发送登录请求
     * @param url 登录地址
     * @param msg 登录json
     */
    private void sendRequest(final String url, final JSONObject msg) {
        // Apache client with 20-second connect and read timeouts from setHttpParam; the body is
        // the JSON text encoded as UTF-8.
        DefaultHttpClient httpClient = null;
        HttpPost httpPost = null;
        HttpResponse httpResponse = null;
        // 获得HttpClient对象
        BasicHttpParams httpParams = setHttpParam();
        httpClient = new DefaultHttpClient(httpParams);
        // 获得HttpPost对象
        httpPost = new HttpPost(url);
        try {
            httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
            StringEntity se = new StringEntity(msg.toString(), "UTF-8");
            httpPost.setEntity(se);
            httpResponse = httpClient.execute(httpPost);
            // 获得相应对象
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils
                        .toString(httpResponse.getEntity(), "UTF-8");
                Message message = mHandler.obtainMessage();
                message.what = REQUEST_SUCCESS;
                message.obj = result;
                mHandler.sendMessage(message);
            } else {
                mHandler.sendEmptyMessage(REQUEST_ERROR);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mHandler.sendEmptyMessage(REQUEST_TIMEOUT);
        }
        // Reached after both the success and the failure path, so the client's connections are
        // released either way.
        httpClient.getConnectionManager().shutdown();
    }

    /**
     * 设置请求参数
     */
    private BasicHttpParams setHttpParam() {
        BasicHttpParams httpParams = new BasicHttpParams();
        // 设置链接超时
        HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
        // 设置请求超时
        HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
        return httpParams;
    }

    /**
     * Created during construction with no explicit Looper, so it binds to the constructing
     * thread's Looper, which must exist, and handleMessage runs there rather than on this worker
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "msg what:" + msg.what);
            // Unknown what values are ignored; each known one maps to the caller's success, error
            // or timeout code.
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    analyzeJson((String)msg.obj,mSuccessCode);
                    break;
                case REQUEST_ERROR:
                    analyzeJson(null,mErrorCode);
                    break;
                case REQUEST_TIMEOUT:
                    analyzeJson(null,mTimeOutCode);
                    break;
            }
        }
    };
}
