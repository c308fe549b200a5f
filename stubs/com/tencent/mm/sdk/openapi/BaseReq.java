/*
 * Stand-in (not the real SDK) for the share SDK com.tencent.mm.sdk.openapi: a request sent with IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	/** Chosen by the app; the answer carries it back. */
	public String transaction;

	public abstract int getType();
}
