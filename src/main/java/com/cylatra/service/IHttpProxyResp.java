/*
 * Callback that receives the parsed RespBase when an HttpProxy request finishes.
 */
package com.cylatra.service;

/**
 *@Description:实时请求返回数据的时候调用
 */
public abstract class IHttpProxyResp {
 public abstract void onResp(RespBase respBase);
}
