/*
 * Stand-in (not the real SDK) for the share SDK com.tencent.mm.sdk.openapi: the text of a message.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;
}
