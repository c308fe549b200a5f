/*
 * A ListView that measures itself tall enough for all its rows instead of taking the height its
 * parent offers.
 */
package com.cylatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListView extends ListView {

	public ScrollListView(Context context) {
		super(context);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量，使列表完全展开
		int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec passes through unchanged. Shifting by two keeps the huge AT_MOST size
		// inside the 30 size bits of a MeasureSpec, so the mode bits stay intact.
		super.onMeasure(widthMeasureSpec, measureSpec);
	}
}
