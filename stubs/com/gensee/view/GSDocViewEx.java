/*
 * Stand-in for the room/media SDK: draws a document page (a bitmap) fitted into the view; two
 * fingers zoom it between 1x and 4x unless zooming is forbidden.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class GSDocViewEx extends View {
	private static final float MAX_SCALE = 4f;
	private Bitmap page;
	private float scale = 1f;
	private boolean zoomForbidden;
	private ScaleGestureDetector scaleDetector;
	private final Rect dst = new Rect();

	public GSDocViewEx(Context context) {
		super(context);
		init(context);
	}

	public GSDocViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scale *= detector.getScaleFactor();
				invalidate();
				return true;
			}
		});
	}

	void setPage(Bitmap bitmap) {
		page = bitmap;
		scale = 1f;
		invalidate();
	}

	/** The whole page in the view again. */
	void fitPage() {
		scale = 1f;
		invalidate();
	}

	void forbidZoom(boolean forbid) {
		zoomForbidden = forbid;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scale(event);
		return true;
	}

	/** Zooms with two fingers; when the fingers are lifted the zoom is kept within 1x..4x. */
	private void scale(MotionEvent event) {
		if (!zoomForbidden) {
			scaleDetector.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			scale = Math.max(1f, Math.min(scale, MAX_SCALE));
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (page == null || getWidth() == 0 || getHeight() == 0) return;
		float fit = Math.min(getWidth() / (float) page.getWidth(), getHeight() / (float) page.getHeight()) * scale;
		int w = Math.round(page.getWidth() * fit);
		int h = Math.round(page.getHeight() * fit);
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		dst.set(left, top, left + w, top + h);
		canvas.drawBitmap(page, null, dst, null);
	}
}
