/*
 * Runs one HTTP POST per HttpProxy instance and reports an HttpResult to an IHttpResp callback.
 * The URL is the request's method name followed by its params, and both connect and read use
 * HTTP_REQ_TIMEOUT. Failures become negative result codes instead of exceptions. proxy either
 * starts a new thread or runs in the caller's thread. reqWebcastInteract turns the raw HttpResult
 * into a RespWebcastInteract and passes it to an IHttpProxyResp.
 */
package com.cylatra.service;

import com.cylatra.entity.ReqWebcastInteract;
import com.cylatra.entity.RespWebcastInteract;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 *@Description:代理处理HTTP请求
 */
public class HttpProxy implements Runnable {
    /**
     * In milliseconds, used for both the connect timeout and the socket read timeout, so each
     * phase may wait up to 15 seconds.
     */
    public static final int HTTP_REQ_TIMEOUT = 15000;

    public interface IHttpResp {
        void onResp(HttpResult result);
    }
    private ReqBase reqBase;
    private IHttpResp httpResp;
    public HttpProxy(ReqBase reqBase, IHttpResp httpResp) {
        this.reqBase = reqBase;
        this.httpResp = httpResp;
    }
    @Override
    public void run() {
        HttpResult httpResult = new HttpResult();
        String methodName = reqBase.getMethodName();
        try {
            String reqUrl = methodName+reqBase.getReqParams();
            final HttpUriRequest httpRequest = new HttpPost(reqUrl);
            // Connection: close asks the server not to keep the connection open, and each run
            // builds a fresh DefaultHttpClient.
            httpRequest.setHeader("Connection", "close");
            BasicHttpParams params = new BasicHttpParams();
            int timeoutConnection = HTTP_REQ_TIMEOUT;
            HttpConnectionParams.setConnectionTimeout(params,timeoutConnection);
            int timeoutSocket = HTTP_REQ_TIMEOUT;
            HttpConnectionParams.setSoTimeout(params,timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(params);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // Only status 200 copies the UTF-8 body into the result; any other status keeps the
            // code but leaves the value unset.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                httpResult.setResult(httpResponse.getStatusLine().getStatusCode());
                httpResult.setValue(strResult);
            } else {
                httpResult.setResult(httpResponse.getStatusLine().getStatusCode());
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            httpResult.setResult(-1001);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            httpResult.setResult(-1001);
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            httpResult.setResult(-1002);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            httpResult.setResult(-1002);
        } catch (Exception e) {
            e.printStackTrace();
            httpResult.setResult(-1000);
        }finally {
            if(httpResp != null) {
                httpResp.onResp(httpResult);
            }
        }
    }

    private static void proxy(ReqBase requestBase, IHttpResp httpResp) {
        proxy(requestBase, httpResp, true);
    }

    private static void proxy(ReqBase requestBase, IHttpResp httpResp, boolean isAsynchronous) {
        if (isAsynchronous) {
            new Thread(new HttpProxy(requestBase, httpResp)).start();
        } else {
            new HttpProxy(requestBase, httpResp).run();
        }
    }

    public static void reqWebcastInteract(ReqWebcastInteract req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            @Override
            public void onResp(HttpResult result) {
                // A new RespWebcastInteract parses each result before resp receives it; resp is
                // called without a null check, so it must be non-null.
                RespBase respBase = new RespWebcastInteract();
                respBase.onResp(result);
                resp.onResp(respBase);
            }
        });
    }

}
