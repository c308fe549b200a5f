/*
 * Stand-in (not the real SDK) for the share SDK com.tencent.mm.sdk.openapi: the request that sends a message to a chat.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		/** Scene: to one chat (a session). */
		public static final int WXSceneSession = 0;

		/** The only kind of request this stand-in knows. */
		private static final int TYPE_SEND_MESSAGE = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE_SEND_MESSAGE;
		}
	}
}
