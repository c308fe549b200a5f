/*
 * Stand-in for the room/media SDK: turns chat text into a span for a text view. This stand-in has
 * no emoticons, so the span holds the same text.
 */
package com.gensee.chat.gif;

import android.content.Context;
import android.text.SpannableString;

public class SpanResource {
	public static SpannableString convetToSpan(String text, Context context) {
		return new SpannableString(text == null ? "" : text);
	}
}
