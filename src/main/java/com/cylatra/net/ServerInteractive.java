/*
 * Sends files, and optionally form fields, to a URL as a blocking multipart POST, and reports the
 * result through a ServiceResponse callback with a code and a message. Each call builds its own
 * client and shuts its connection manager down in the finally block. Both upload paths map
 * outcomes the same way: status 200 delivers the body decoded as UTF-8, any other status gives
 * SERVICE_ERROR with a fixed message, and any exception gives SERVICE_TIMEOUT.
 */
package com.cylatra.net;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 功能：上传文件笼统的叫法
 */
public class ServerInteractive {


    /**
     * 上传指定文件
     *
     * @param url   上传路径
     * @param files 需要上传的文件
     */
    public void uploadFile(String url, File[] files, final ServiceResponse callBack) {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            /** 使用httppost方式上传文件 **/
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("charset", "UTF-8");
            MultipartEntity mulentity = new MultipartEntity();
            // Entries that are not regular files, such as directories or missing paths, are
            // skipped without notice, and every kept file goes under the same part name "file". An
            // empty array still posts an empty multipart body.
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isFile()) {
                    FileBody fileBody = new FileBody(file);
                    mulentity.addPart("file", fileBody);
                }
            }
            httpPost.setEntity(mulentity);
            HttpResponse httpResponse = client.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // The body is read here, before the finally block shuts the connection down.
                String response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                callBack.onResponse(ServiceResponse.SERVICE_SUCCESS, response);
            } else {
                callBack.onResponse(ServiceResponse.SERVICE_ERROR, "服务器异常，请稍候重试");
            }
        } catch (Exception e) {
            // A null files array or a null element also ends up here and is reported with the
            // timeout code.
            e.printStackTrace();
            callBack.onResponse(ServiceResponse.SERVICE_TIMEOUT, "连接超时，请稍候重试");
        } finally {
            client.getConnectionManager().shutdown();// 释放连接
        }
    }


    /**
     * 上传日志或者截图
     */
    public void uploadMultiLog(String url, JSONObject jsonParam, File file, final ServiceResponse callBack) {
        // Wraps the single file in a one-element array. A null file fails on isFile inside the try
        // and is reported as SERVICE_TIMEOUT.
        uploadMultiEntity(url, jsonParam, new File[]{file}, callBack);
    }


    public void uploadMultiEntity(String url, JSONObject jsonParam, File[] files, final ServiceResponse callBack) {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            //请求httppost
            HttpPost httppost = new HttpPost(url);
            httppost.setHeader("charset", "UTF-8");
            MultipartEntity mulentity = new MultipartEntity();
            Iterator<String> iterator = jsonParam.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each JSON value becomes a UTF-8 text part through toString, so numbers and
                // booleans are sent as text; for example, 3 becomes "3".
                String value = jsonParam.get(key).toString();
                StringBody stringBody = new StringBody(value, Charset.forName("UTF-8"));
                mulentity.addPart(key, stringBody);
            }
            //非必要参数。
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isFile()) {
                        FileBody fileBody = new FileBody(file);
                        mulentity.addPart("file", fileBody);
                    }
                }
            }
            httppost.setEntity(mulentity);
            HttpResponse httpResponse = client.execute(httppost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                callBack.onResponse(ServiceResponse.SERVICE_SUCCESS, response);
            } else {
                callBack.onResponse(ServiceResponse.SERVICE_ERROR, "服务器异常，请稍候重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onResponse(ServiceResponse.SERVICE_TIMEOUT, "连接超时，请稍候重试");
        } finally {
            client.getConnectionManager().shutdown();// 释放连接
        }
    }


}
