/*
 * Receives a result code and either the server body or an error message.
 */
package com.cylatra.net;

public interface ServiceResponse {

    int SERVICE_SUCCESS = 0;

    int SERVICE_TIMEOUT = 1;

    int SERVICE_ERROR = 2;

    void onResponse(int responCode, String respon);

}
