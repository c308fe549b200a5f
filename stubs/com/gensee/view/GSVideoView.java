/*
 * Stand-in for the room/media SDK: a view that shows video frames (a participant's video, a
 * screen share). Each frame is NV21 (YUV 4:2:0: width x height Y bytes, then interleaved V/U); the
 * last one is drawn as a bitmap, fitted into the view.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {
	private Bitmap frame;
	private int[] argb;
	private boolean zOrderOnTop;
	private final Rect dst = new Rect();

	public GSVideoView(Context context) {
		super(context);
	}

	public GSVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows a frame: NV21, width x height. A frame shorter than that is dropped. */
	public void onReceiveFrame(byte[] nv21, int width, int height) {
		if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) return;
		synchronized (this) {
			if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
				frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				argb = new int[width * height];
			}
			nv21ToArgb(nv21, width, height, argb);
			frame.setPixels(argb, 0, width, 0, 0, width, height);
		}
		postInvalidate();
	}

	/** Drops the last frame: the view shows its background again. */
	public void renderDefault() {
		synchronized (this) {
			frame = null;
		}
		postInvalidate();
	}

	/** In the SDK this puts the video surface over the window; a plain view keeps only the wish. */
	public void setZOrderOnTop(boolean onTop) {
		zOrderOnTop = onTop;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (this) {
			if (frame == null || getWidth() == 0 || getHeight() == 0) return;
			float scale = Math.min(getWidth() / (float) frame.getWidth(), getHeight() / (float) frame.getHeight());
			int w = Math.round(frame.getWidth() * scale);
			int h = Math.round(frame.getHeight() * scale);
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			dst.set(left, top, left + w, top + h);
			canvas.drawBitmap(frame, null, dst, null);
		}
	}

	private static void nv21ToArgb(byte[] nv21, int width, int height, int[] out) {
		int frameSize = width * height;
		for (int j = 0; j < height; j++) {
			int uv = frameSize + (j >> 1) * width;
			int v = 0;
			int u = 0;
			for (int i = 0; i < width; i++) {
				int y = Math.max((nv21[j * width + i] & 0xff) - 16, 0);
				if ((i & 1) == 0) {
					v = (nv21[uv++] & 0xff) - 128;
					u = (nv21[uv++] & 0xff) - 128;
				}
				int y1192 = 1192 * y;
				int r = clamp(y1192 + 1634 * v);
				int g = clamp(y1192 - 833 * v - 400 * u);
				int b = clamp(y1192 + 2066 * u);
				out[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : Math.min(c, 262143);
	}
}
