/*
 * Entry screen with two buttons: one opens the watch-word join screen and the other opens the info
 * screen. On creation it sets up the preferences store. If the stored flag says the privacy policy
 * is not yet agreed, it shows the policy dialog, whose agree callback records the agreement.
 */
package com.cylatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cylatra.app.SharePreferences;
import com.cylatra.view.PrivacyPolicyDialog;
import com.jaldavex.R;

/**
 * The join hub: join a meeting or open the info screen. Until the user agrees to the privacy
 * policy it asks for that first.
 */
public class JoinSelectActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join_select_layout);
		// The preferences must be initialised before getIns() is used further down in this method.
		SharePreferences.initPref(this);
		findViewById(R.id.join_text_btn).setOnClickListener(this);
		findViewById(R.id.info_btn).setOnClickListener(this);
		if (!SharePreferences.getIns().isPrivacyPolicyAgreed()) {
			PrivacyPolicyDialog.show(this, new PrivacyPolicyDialog.OnPolicyAgreeListener() {
				@Override
				public void onAgreed() {
					SharePreferences.getIns().setPrivacyPolicyAgreed();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.join_text_btn) {
			Bundle bundle = new Bundle();
			// Passes on the fromShortUrl flag of the current intent, which onNewIntent keeps up to
			// date.
			bundle.putBoolean("fromShortUrl", getIntent().getBooleanExtra("fromShortUrl", false));
			startIntent(JoinWatchWordActivity.class, bundle);
		} else if (id == R.id.info_btn) {
			startIntent(InfoActivity.class);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later tap reads fromShortUrl from the newest launch, not
		// the one that created the screen.
		setIntent(intent);
	}
}
