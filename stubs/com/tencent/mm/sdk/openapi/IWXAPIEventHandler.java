/*
 * Stand-in (not the real SDK) for the share SDK com.tencent.mm.sdk.openapi: what the app's
 * wxapi.WXEntryActivity implements to receive the chat app's answer through IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	/** A request from the chat app; this stand-in never sends one. */
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
