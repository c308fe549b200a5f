package com.cylatra.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Left alone in a cleared task when the app exits; finishes at once so the app closes.
 */
public class TmpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
