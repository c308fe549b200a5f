/*
 * Base for parsed server replies. onResp records the HTTP code and, for a 200 reply whose JSON
 * "result" is "success", passes the whole raw body to the subclass's parseResultData.
 */
package com.cylatra.service;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RespBase {
	public final static String RESP_VALUE_SUCCESS = "success";
	public final static String RESP_VALUE_FAIL = "fail";

	private int httpResultCode;
	private String valueResult;

	public void onResp(HttpResult result) {
		httpResultCode = result.getResult();
		if (httpResultCode == 200) {
			JSONObject json;
			try {
				json = new JSONObject(result.getValue());
				// A body that is not JSON or lacks "result" throws here and leaves valueResult at
				// its previous value (null at first), so isValueResultSuccess reflects the last
				// reply that parsed.
				valueResult = json.getString("result");
				if (RESP_VALUE_SUCCESS.equals(valueResult))
					parseResultData(result.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public abstract void parseResultData(String value);

	public int getHttpResultCode() {
		return httpResultCode;
	}

	public boolean isValueResultSuccess() {
		return RESP_VALUE_SUCCESS.equals(valueResult);
	}

	public void setHttpResultCode(int httpResultCode) {
		this.httpResultCode = httpResultCode;
	}

	@Override
	public String toString() {
		return "RespBase [httpResultCode=" + httpResultCode + "]";
	}
}
