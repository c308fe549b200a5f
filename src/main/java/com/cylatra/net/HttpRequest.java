/*
 * Runs a blocking HTTP GET with a new client for each call and reports the outcome to an
 * OnHttpResponse callback as one of three codes. The client uses the timeouts from setHttpParam,
 * and its connection manager is shut down after the callback returns.
 */
package com.cylatra.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Http请求
 */
public class HttpRequest {


    public void requestFile(String url, OnHttpResponse callBack) {
        BasicHttpParams httpParameters = setHttpParam();
        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
        HttpGet httpget = new HttpGet(url);
        try {
            HttpResponse httpResponse = client.execute(httpget);
            // Only status 200 counts as success. The raw response is handed over, so the callback
            // must read its entity before returning, because the finally block then shuts the
            // connection down.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                callBack.onResponse(OnHttpResponse.SERVICE_SUCCESS, httpResponse);
            } else {
                callBack.onResponse(OnHttpResponse.SERVICE_ERROR, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, not only a timeout, is reported as SERVICE_TIMEOUT.
            callBack.onResponse(OnHttpResponse.SERVICE_TIMEOUT, null);
        } finally {
            client.getConnectionManager().shutdown();// 释放连接
        }
    }


    private BasicHttpParams setHttpParam() {
        BasicHttpParams httpParameters = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);
        return httpParameters;
    }


    public interface OnHttpResponse {

        int SERVICE_SUCCESS = 0;

        int SERVICE_TIMEOUT = 1;

        int SERVICE_ERROR = 2;

        void onResponse(int responCode, HttpResponse httpResponse);

    }
}
