/*
 * Draws one bitmap drawable stretched over the whole view, starting with the mic_closed image.
 * Callers swap the image through refreshDrawableImg or by resource id with
 * refreshDrawableBackground. postInvalidate lets either run from any thread.
 */
package com.cylatra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.jaldavex.R;

public class AudioLevelView extends View {
    private BitmapDrawable mDrawable;
    private int[] mDrawableArrays;
    private Rect rect;

    public AudioLevelView(Context context) {
        super(context);
        init();
    }


    public AudioLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AudioLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The cast requires a bitmap resource; any other drawable type throws ClassCastException
        // here or in getVoiceBitmapDrawable.
        mDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.mic_closed);
        initDrwableArray();
    }

    private void initDrwableArray() {
        mDrawableArrays = new int[]{R.drawable.mic_sound_0};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw uses this rect as the target, and a null source rect scales the whole bitmap into
        // it. The image is therefore stretched to w by h without keeping its aspect ratio.
        rect = new Rect(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mDrawable.getBitmap(), null, rect, null);
    }

    public void refreshDrawableImg(int drawableIndex) {
        mDrawable = getVoiceBitmapDrawable(mDrawableArrays[0]);
        postInvalidate();
    }

    public void refreshDrawableBackground(int resID) {
        mDrawable = getVoiceBitmapDrawable(resID);
        postInvalidate();
    }

    private BitmapDrawable getVoiceBitmapDrawable(int resID) {
        return (BitmapDrawable) getContext().getResources().getDrawable(resID);
    }
}
