/*
 * Stand-in for the room/media SDK: the chat input box. This stand-in has no emoticons, so the
 * rich text of the input is its text.
 */
package com.gensee.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {
	public ChatEditText(Context context) {
		super(context);
	}

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The input as rich text ("" when empty). */
	public String getRichText() {
		return getText().toString();
	}

	/** The input as plain text. */
	public Editable getChatText() {
		return getText();
	}

	/** Puts the text in at the cursor (replacing a selection); the image resource is not used here. */
	public void insertAvatar(String text, int resId) {
		Editable editable = getText();
		int start = Math.max(Math.min(getSelectionStart(), getSelectionEnd()), 0);
		int end = Math.max(Math.max(getSelectionStart(), getSelectionEnd()), 0);
		editable.replace(start, end, text);
	}
}
