package com.cylatra.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.app.NetMettingApplication;
import com.cylatra.utils.LogUtils;
import com.jaldavex.R;

/**
 * A toast that slides down from the top of the screen (layout header_toast) in a small window of
 * its own, so that it also shows over the camera window and from services. Calls may come from
 * any thread; the view work runs on the main thread.
 */
public class HeaderToast {
	private static final String TAG = "HeaderToast";
	/** Length used for a duration of -1. */
	private static final int DURATION_DEFAULT = 2000;
	private static final int DURATION_ANIM = 300;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private WindowManager mWindowManager;
	/** The window's root; the toast slides inside it. */
	private FrameLayout mWindow;
	private View mToast;

	/**
	 * @param durationMs -1 for the default length; Integer.MAX_VALUE keeps it until animDismiss()
	 */
	public void show(final int icon, final int bgColor, final int textColor, final String text, final int durationMs) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showInMain(icon, bgColor, textColor, text, durationMs);
			}
		});
	}

	private void showInMain(int icon, int bgColor, int textColor, String text, int durationMs) {
		Context context = NetMettingApplication.getAppContext();
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWindow = new FrameLayout(context);
		mToast = View.inflate(context, R.layout.header_toast, null);
		mToast.setBackgroundColor(context.getResources().getColor(bgColor));
		((ImageView) mToast.findViewById(R.id.iv_header_toast)).setImageResource(icon);
		TextView textView = (TextView) mToast.findViewById(R.id.tv_header_toast);
		textView.setText(text);
		textView.setTextColor(context.getResources().getColor(textColor));
		mWindow.addView(mToast);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The same window types as the camera window (service.CameraWindowServices).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
		}
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP;
		try {
			mWindowManager.addView(mWindow, params);
		} catch (Exception e) {
			// e.g. the window permission is not granted
			LogUtils.i(TAG, "show failed : " + e + "  text : " + text);
			mWindow = null;
			return;
		}
		mToast.startAnimation(slide(-1f, 0f));
		if (durationMs != Integer.MAX_VALUE) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissInMain();
				}
			}, durationMs == -1 ? DURATION_DEFAULT : durationMs);
		}
	}

	/**
	 * Slides the toast up and removes it.
	 */
	public void animDismiss() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissInMain();
			}
		});
	}

	private void dismissInMain() {
		final View window = mWindow;
		if (window == null) {
			return;
		}
		mWindow = null;
		mToast.startAnimation(slide(0f, -1f));
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mWindowManager.removeView(window);
				} catch (Exception e) {
					LogUtils.i(TAG, "removeView failed : " + e);
				}
			}
		}, DURATION_ANIM);
	}

	private Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(DURATION_ANIM);
		animation.setFillAfter(true);
		return animation;
	}
}
