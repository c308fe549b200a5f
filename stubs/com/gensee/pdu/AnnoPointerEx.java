/*
 * Stand-in for the room/media SDK: the pointer annotation; keeps the images a pointer is drawn with.
 */
package com.gensee.pdu;

import android.graphics.drawable.BitmapDrawable;

public class AnnoPointerEx extends AbsAnno {
	private static BitmapDrawable pointerCircle;
	private static BitmapDrawable pointerCross;

	public static void setPointerCircleDrawable(BitmapDrawable drawable) {
		pointerCircle = drawable;
	}

	public static void setPointerCrossDrawable(BitmapDrawable drawable) {
		pointerCross = drawable;
	}
}
