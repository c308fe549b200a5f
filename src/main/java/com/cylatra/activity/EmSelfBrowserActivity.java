/*
 * Shows a web page inside the app under a title bar with a back button. The title, the url and the
 * keep-screen-on flag come from the extras of the launching intent. The back key first steps back
 * through the page history and leaves the screen only when there is none.
 */
package com.cylatra.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaldavex.R;

/**
 * In-app browser: shows the page of extra "url" under the title of extra "title"; with
 * "isKeepScreenOn" the screen stays on.
 */
public class EmSelfBrowserActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selfbrowser);
		Bundle extras = getIntent().getExtras();
		// Missing extras or missing keys fall back to an empty string, so an intent without a url
		// loads an empty address.
		String title = extras == null ? "" : extras.getString("title", "");
		String url = extras == null ? "" : extras.getString("url", "");
		if (extras != null && extras.getBoolean("isKeepScreenOn", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		((TextView) findViewById(R.id.tvTitle)).setText(title);
		findViewById(R.id.btnback).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Setting its own WebViewClient keeps followed links inside this WebView instead of
		// passing them to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// The on-screen back button closes the screen at once, unlike the back key, which first
		// walks back through the page history.
		if (v.getId() == R.id.btnback) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
