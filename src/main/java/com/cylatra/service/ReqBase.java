/*
 * Abstract contract: subclasses supply a request's method name and parameter string.
 */
package com.cylatra.service;

public abstract class ReqBase {
	public abstract String getMethodName();

	public abstract String getReqParams();
}
