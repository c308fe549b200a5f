/*
 * Stand-in for the room/media SDK: the document view. It holds the page view (GSPduView) and
 * shows the page its handler is given (message 140, obj the PduPage or null): the room hands it
 * the current page that way (RtSdk.setGSDocViewGx). Taps, double taps and horizontal drags go to
 * the OnDocViewEventListener.
 */
package com.gensee.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.PduPage;

public class GSDocViewGx extends FrameLayout implements IGSDocView {
	private static final int MSG_SHOW_PAGE = 140;
	private static final int DIRECTION_RIGHT = 1;
	private static final int DIRECTION_LEFT = 2;

	private GSPduView pduView;
	/** The view the page is drawn in: the page view itself. */
	private GSDocViewEx glDocView;
	private GestureDetector gestures;
	private OnDocViewEventListener listener;
	private boolean zOrderOnTop;
	private boolean zOrderMediaOverlay;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_PAGE) {
				pduView.showPage((PduPage) msg.obj);
			}
		}
	};

	public GSDocViewGx(Context context) {
		super(context);
		init(context);
	}

	public GSDocViewGx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		pduView = new GSPduView(context);
		glDocView = pduView;
		addView(pduView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return listener != null && listener.onSingleClicked(GSDocViewGx.this);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return listener != null && listener.onDoubleClicked(GSDocViewGx.this);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The page is always shown whole or zoomed about its centre, so a horizontal drag is
				// at the page's edge.
				if (listener == null || Math.abs(distanceX) <= Math.abs(distanceY)) return false;
				int direction = distanceX > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
				return listener.onEndHDirection(GSDocViewGx.this, direction, Math.round(Math.abs(distanceX)));
			}
		});
	}

	/** The handler that shows pages (message 140). */
	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestures.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
		this.listener = listener;
	}

	/** Shows the whole page. */
	public void showAdaptView() {
		pduView.fitPage();
	}

	/** Draws the page again. */
	public void onUpdate() {
		glDocView.invalidate();
	}

	public void forbidZoomGestrue(boolean forbid) {
		pduView.forbidZoom(forbid);
	}

	/** In the SDK these order the drawing surface; a plain view keeps only the wish. */
	public void setZOrderOnTop(boolean onTop) {
		zOrderOnTop = onTop;
	}

	public void setZOrderMediaOverlay(boolean overlay) {
		zOrderMediaOverlay = overlay;
	}
}
