/*
 * Holder pairing an integer result with its text; they start as 0 and null until set.
 */
package com.cylatra.service;

/**
 * HTTP请求结果：result 为状态码（或负数的错误码），value 为返回内容
 */
public class HttpResult {
	private int result;
	private String value;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
