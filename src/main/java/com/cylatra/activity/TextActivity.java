/*
 * Shows an about-style text page. The title and body come from intent extras, and the body is
 * prefixed with the session title and a version line. The back key and back button close the page.
 * The privacy and terms rows open their pages through WebViewJumpUtils.
 */
package com.cylatra.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.WebViewJumpUtils;
import com.jaldavex.R;

public class TextActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These defaults are shown only when the intent carries no extras at all.
	 */
	private String title = "test title";
	private String text = "test text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.text);
		findViewById(R.id.btnback).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title);
		TextView textView = (TextView) findViewById(R.id.showtext);

		// When extras exist, title and text replace the defaults. A missing title yields null, a
		// missing text an empty one.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			text = bundle.getString("text", "");
		}
		// 得到版本号
		String versionStr = GenseeUtils.getVersionName(this);
		// 版本号
		String strVersion = getString(R.string.about_version_tips)
				+ versionStr + "（build " + versionStr + "）" + "\n";
		// The version name appears twice in the version line, once as the version and once in the
		// build part. The session title and this line always come before the passed text.
		text = getString(R.string.about_session_title) + "\n" + strVersion + text;
        findViewById(R.id.privacyLayout).setOnClickListener(this);
		findViewById(R.id.termsServiceLayout).setOnClickListener(this);

		titleView.setText(title);
		textView.setText(text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed and simply closes the page.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnback) {
			finish();
		} else if(v.getId() == R.id.privacyLayout) {
            // Privacy policy and terms of service each open through their own WebViewJumpUtils
            // call.
            WebViewJumpUtils.jumpPrivacyPolicy(this);
        } else if(v.getId() == R.id.termsServiceLayout) {
            WebViewJumpUtils.jumpServiceAgreement(TextActivity.this);
        }
	}
}
