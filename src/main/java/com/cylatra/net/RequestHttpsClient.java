/*
 * Posts a JSON body over HTTPS and reports the outcome through a callback, either as the whole
 * body in UTF-8 text or as the live body stream. Both request methods share post, which opens the
 * connection, sets the timeouts and writes the body. The calling thread blocks until the callback
 * has run, and each path disconnects in finally.
 */
package com.cylatra.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Https请求：把json作为请求体POST到url，在调用线程上同步执行，结果通过回调返回
 */
public class RequestHttpsClient {

    /**
     * Milliseconds, used for both the connect and the read timeout, so a stalled server can hold
     * the caller about 20 s in each phase.
     */
    private static final int TIME_OUT = 20000;

    /**
     * On 200 the callback gets the body text; otherwise a message, with SERVICE_TIMEOUT for a
     * timeout and SERVICE_ERROR for any other failure.
     */
    public void request(String url, JSONObject json, ServiceResponse callBack) {
        // These defaults stay unless the 200 branch or the timeout catch overwrites them, so a
        // non-200 status and any other exception both end as SERVICE_ERROR with this message.
        int code = ServiceResponse.SERVICE_ERROR;
        String respon = "服务器异常，请稍候重试";
        HttpsURLConnection connection = null;
        try {
            connection = post(url, json);
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1; the text is decoded only once
                // all bytes are in, so a UTF-8 character split across two chunks stays whole.
                while ((len = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                inputStream.close();
                code = ServiceResponse.SERVICE_SUCCESS;
                respon = out.toString("UTF-8");
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            code = ServiceResponse.SERVICE_TIMEOUT;
            respon = "连接超时，请稍候重试";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Runs after disconnect and outside the try, so an exception thrown by the callback is not
        // caught here and reaches the caller.
        callBack.onResponse(code, respon);
    }

    /**
     * On 200 the callback gets the open body stream; read it inside the callback, because the
     * connection is closed right after the callback returns. Failures give a null stream.
     */
    public void request(String url, JSONObject json, ServiceStreamResponse callBack) {
        int code = ServiceStreamResponse.SERVICE_ERROR;
        HttpsURLConnection connection = null;
        try {
            connection = post(url, json);
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                code = ServiceStreamResponse.SERVICE_SUCCESS;
                callBack.onResponse(code, inputStream);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            code = ServiceStreamResponse.SERVICE_TIMEOUT;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A failure after the stream was handed over is not reported a second time.
        if (code != ServiceStreamResponse.SERVICE_SUCCESS) {
            callBack.onResponse(code, null);
        }
    }

    private HttpsURLConnection post(String url, JSONObject json) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIME_OUT);
        connection.setReadTimeout(TIME_OUT);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        // Encoded once, so the length given to setFixedLengthStreamingMode counts multi-byte
        // characters and matches the bytes written.
        byte[] body = json.toString().getBytes("UTF-8");
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        return connection;
    }
}
