/*
 * Stand-in for the room/media SDK: a text view for chat rich text. This stand-in has no
 * emoticons, so rich text is shown as its text.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gensee.chat.gif.SpanResource;

public class MyTextViewEx extends TextView {
	public MyTextViewEx(Context context) {
		super(context);
	}

	public MyTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRichText(String richText) {
		setText(SpanResource.convetToSpan(richText, getContext()));
	}
}
