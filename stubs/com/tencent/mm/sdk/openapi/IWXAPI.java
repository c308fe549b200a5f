/*
 * Stand-in (not the real SDK) for the share SDK com.tencent.mm.sdk.openapi: the API object made by
 * WXAPIFactory.createWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/** Sends the request; the answer arrives later in the app's wxapi.WXEntryActivity. */
	boolean sendReq(BaseReq req);

	/**
	 * Turns an answer intent back into a BaseResp and gives it to handler.onResp. Returns false
	 * (and calls nothing) for an intent that carries no answer for this app id.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
