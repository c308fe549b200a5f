/*
 * Stand-in for the room/media SDK: loads the chat resources (in the SDK: its emoticons). This
 * stand-in has no emoticons, so there is nothing to load; chat text stays text (SpanResource).
 */
package com.gensee.rtlib;

import android.content.Context;

public class ChatResource {
	public static void initChatResource(Context context) {
	}
}
