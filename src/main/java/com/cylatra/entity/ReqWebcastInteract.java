/*
 * Request object that carries a method name and a parameter string, both fixed at construction and
 * returned through the ReqBase getters.
 */
package com.cylatra.entity;

import com.cylatra.service.ReqBase;

/**
 * 互动请求：请求地址与参数
 */
public class ReqWebcastInteract extends ReqBase {
	private String methodName;
	private String reqParams;

	public ReqWebcastInteract(String methodName, String reqParams) {
		this.methodName = methodName;
		this.reqParams = reqParams;
	}

	@Override
	public String getMethodName() {
		return methodName;
	}

	@Override
	public String getReqParams() {
		return reqParams;
	}
}
