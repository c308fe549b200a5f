/*
 * Stand-in for the room/media SDK: the gestures a document view (com.gensee.view.GSDocViewGx)
 * reports. A true answer means the listener took the gesture.
 */
package com.gensee.doc;

import com.gensee.pdu.IGSDocView;

public interface OnDocViewEventListener {
	boolean onSingleClicked(IGSDocView docView);

	boolean onDoubleClicked(IGSDocView docView);

	/**
	 * A horizontal drag went on past the page's edge.
	 *
	 * @param direction 1 the finger moved right, 2 the finger moved left
	 * @param value     the distance of that drag step in pixels
	 */
	boolean onEndHDirection(IGSDocView docView, int direction, int value);
}
