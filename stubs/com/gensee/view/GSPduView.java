/*
 * Stand-in for the room/media SDK: shows a document page (PduPage): its image bytes are decoded
 * and drawn as GSDocViewEx draws a page.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.gensee.pdu.PduPage;

public class GSPduView extends GSDocViewEx {
	public GSPduView(Context context) {
		super(context);
	}

	public GSPduView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the page; null shows none. */
	void showPage(PduPage page) {
		byte[] data = page == null ? null : page.getData();
		setPage(data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
	}
}
