/*
 * Stand-in (not the real SDK) for the share SDK com.tencent.mm.sdk.openapi: a message to send. The app sends text only.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXTextObject mediaObject;
	public String description;
}
