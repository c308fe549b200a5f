/*
 * Shows a blocking progress screen for the message passed in the intent and closes it when an
 * event-bus dismiss event arrives. onCreate registers with EventBus, reads the message and then
 * shows the ProgressView; onDestroy unregisters.
 */
package com.cylatra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cylatra.entity.AppDialogMessage;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.view.ProgressView;
import com.jaldavex.R;

import de.greenrobot.event.EventBus;

public class AppProgressDialog extends Activity {
    
	private TextView mTitle;
	
	private ProgressView mProgressView;
	
	private AppDialogMessage mMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_dialog_progress_activity);
		EventBus.getDefault().register(this);
		// initData must run before initView, which reads mMessage; swapping them throws
		// NullPointerException.
		initData();
		initView();
	}
	
	private void initView(){
		mProgressView = new ProgressView(this);
		mProgressView.showProgress(mMessage.getMessage(),mMessage.isCancel());
	}
	
	private void initData(){
		mMessage = (AppDialogMessage) getIntent().getParcelableExtra("INTENT_PROGRESS_DATA");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not close this screen; it waits for the dismiss event.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * EventBus calls this by its method name on the main thread; other event types are ignored.
	 */
	public void onEventMainThread(EventBusObject msg) {
		switch (msg.getType()) {
		case EventBusType.ProgressListener.TYPE_PROGRESS_DISMISS:
			goBack();
			break;
		}
	}
	
	private void goBack(){
		mProgressView.dismissProgress();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
