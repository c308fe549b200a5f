package com.cylatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaldavex.R;

/**
 * Base of the app's screens: opens others sliding in from the right and leaves sliding back;
 * with mTopAnimFlag set it leaves downwards, as the screens opened from the bottom do.
 */
public class BaseActivity extends Activity {

	protected final String TAG = getClass().getSimpleName();

	/** Set before finish() when the screen was opened from the bottom. */
	protected boolean mTopAnimFlag = false;

	private boolean mNoTransition = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void startIntent(Class<?> cls) {
		startIntent(cls, null);
	}

	public void startIntent(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.enter_right, R.anim.enter_left);
	}

	/** Closes the screen without its leaving animation. */
	public void finishNoTransition() {
		mNoTransition = true;
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		if (mNoTransition) {
			overridePendingTransition(0, 0);
		} else if (mTopAnimFlag) {
			overridePendingTransition(R.anim.exit_bottom, R.anim.exit_top);
		} else {
			overridePendingTransition(R.anim.exit_left, R.anim.exit_right);
		}
	}
}
