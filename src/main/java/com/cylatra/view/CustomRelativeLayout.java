/*
 * Reports two touch moments on a RelativeLayout to a CustomRlDispatchListener without changing
 * touch handling. A second finger going down (ACTION_POINTER_DOWN) calls onActionPointerDown, and
 * the final finger lifting (ACTION_UP) calls onActionPointerUp. Every event, reported or not,
 * still goes through the normal dispatch.
 */
package com.cylatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    private CustomRlDispatchListener mListener;

    /**
     * Passing null is allowed and stops the reports.
     */
    public void setDispatchListener(CustomRlDispatchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // An extra finger lifting arrives as ACTION_POINTER_UP, which hits default, so
        // onActionPointerUp runs only when the whole gesture ends.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.i("Test", "CustomRelativeLayout  ACTION_POINTER_DOWN   dispatchTouchEvent.......");
                if (mListener != null) {
                    mListener.onActionPointerDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.i("Test", "CustomRelativeLayout  ACTION_POINTER_UP   dispatchTouchEvent.......");
                if (mListener != null) {
                    mListener.onActionPointerUp();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);

    }

    public interface CustomRlDispatchListener {
        void onActionPointerDown();

        void onActionPointerUp();
    }

}
