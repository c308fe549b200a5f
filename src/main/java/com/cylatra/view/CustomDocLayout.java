/*
 * Lets an observer watch DOWN, MOVE and UP touches on a LinearLayout before its children see them.
 * dispatchTouchEvent reports each one to the OnDocTouchListener, if one is set, and then hands the
 * event to the normal dispatch. Because of that, the listener can observe touches but can never
 * consume or block them.
 */
package com.cylatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CustomDocLayout extends LinearLayout {

    public CustomDocLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomDocLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDocLayout(Context context) {
        super(context);
    }

    private OnDocTouchListener mListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Masking removes the pointer-index bits, so a secondary finger's events come out as
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP. Both fall to default and are not reported.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.i("Test", "CustomDocLayout  ACTION_DOWN   dispatchTouchEvent.......");
                if (mListener != null) {
                    mListener.onActionDown(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.i("Test", "CustomRelativeLayout  ACTION_UP   dispatchTouchEvent.......");
                if (mListener != null) {
                    mListener.onActionUp(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("Test", "CustomDocLayout  ACTION_MOVE   dispatchTouchEvent.......");
                if (mListener != null) {
                    mListener.onActionMove(ev);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passing null is allowed and simply stops the reports.
     */
    public void setDispatchListener(OnDocTouchListener listener) {
        mListener = listener;
    }

    public interface OnDocTouchListener {
        void onActionDown(MotionEvent ev);

        void onActionMove(MotionEvent ev);

        void onActionUp(MotionEvent ev);
    }

}
