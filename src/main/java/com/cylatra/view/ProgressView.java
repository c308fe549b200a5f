/*
 * Shows and hides a full-window progress dialog with one tip line. The dialog is built lazily on
 * the first showProgress and discarded on dismissProgress, while isShowing mirrors only these two
 * calls.
 */
package com.cylatra.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldavex.R;

public class ProgressView {
	private Dialog mDialog;
	private Context mContext;
	private boolean isShowing = false;

	public ProgressView(Context context) {
		this.mContext = context;
	}

	public void showProgress(String tips, boolean isCancelable) {
		// Tips and cancelability are applied only when the dialog is built; while one exists,
		// later calls just reshow it and ignore the new arguments.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.DialogNoTitle);
			View view = View.inflate(mContext,
					R.layout.video_progress_dialog_view, null);
			mDialog.setContentView(view);
			TextView titleTv = (TextView) view.findViewById(R.id.progress_tv_tips);
			titleTv.setText(tips);
			WindowManager.LayoutParams params = mDialog.getWindow()
					.getAttributes();
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			mDialog.getWindow().setAttributes(params);
			mDialog.setCancelable(isCancelable);
		}
		
		if (mDialog != null) {
			mDialog.show();
			isShowing = true;
		}
	}

	public void dismissProgress() {
		try {
			if (mDialog != null) {
				mDialog.dismiss();
				// Clearing the reference makes the next showProgress build a fresh dialog with its
				// own tips.
				mDialog = null;
				isShowing = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	public boolean isShowing() {
		return isShowing;
	}
}
