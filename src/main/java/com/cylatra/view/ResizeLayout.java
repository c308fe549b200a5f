package com.cylatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听尺寸变化的布局, 用于判断软键盘弹出或收起. The listener gets the new and the old height:
 * a new height below the old one means the keyboard took the space.
 */
public class ResizeLayout extends LinearLayout {

	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int h, int oldh);
	}

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResize(h, oldh);
		}
	}
}
