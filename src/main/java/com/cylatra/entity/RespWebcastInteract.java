/*
 * Response that keeps the raw result text from parseResultData unchanged.
 */
package com.cylatra.entity;

import com.cylatra.service.RespBase;

/**
 * 互动请求的返回
 */
public class RespWebcastInteract extends RespBase {
	private String resultData;

	@Override
	public void parseResultData(String value) {
		resultData = value;
	}
}
