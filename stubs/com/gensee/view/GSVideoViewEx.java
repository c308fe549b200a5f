/*
 * Stand-in for the room/media SDK: the view for a participant's video; it shows frames as
 * GSVideoView does.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GSVideoViewEx extends GSVideoView {
	public GSVideoViewEx(Context context) {
		super(context);
	}

	public GSVideoViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
