/*
 * Input bottom holder subtype that adds nothing; its constructor just forwards the view and data.
 */
package com.cylatra.holder.bottom;

import android.view.View;

import com.cylatra.holder.InputBottomHolder;

public class QcInputBottomHolder extends InputBottomHolder {

	public QcInputBottomHolder(View view, Object data) {
		super(view, data);
	}

}
