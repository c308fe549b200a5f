/*
 * Stand-in for the room/media SDK: the free pen annotation; keeps the image its pen is drawn with.
 */
package com.gensee.pdu;

import android.graphics.drawable.BitmapDrawable;

public class AnnoFreepenEx extends AbsAnno {
	private static BitmapDrawable freepen;

	public static void setFreepenExDrawable(BitmapDrawable drawable) {
		freepen = drawable;
	}
}
