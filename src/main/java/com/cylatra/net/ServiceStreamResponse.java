/*
 * Receives a result code and the server's response body as a binary input stream.
 */
package com.cylatra.net;

import java.io.InputStream;

public interface ServiceStreamResponse {

    int SERVICE_SUCCESS = 0;

    int SERVICE_TIMEOUT = 1;

    int SERVICE_ERROR = 2;

    /**
     * 连接服务器以，返回二进制流
     *
     * @param inputStream
     */
    void onResponse(int responseCode, InputStream inputStream);

}
