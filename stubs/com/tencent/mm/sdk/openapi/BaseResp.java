/*
 * Stand-in (not the real SDK) for the share SDK com.tencent.mm.sdk.openapi: the chat app's answer, rebuilt by IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	/** The transaction of the request this answers. */
	public String transaction;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -1;
		int ERR_AUTH_DENIED = -2;
		int ERR_UNSUPPORT = -3;
		int ERR_SENT_FAILED = -4;
		int ERR_COMM = -5;
	}
}
