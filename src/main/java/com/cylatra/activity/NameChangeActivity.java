/*
 * Lets the user rename themselves in the current room, starting from the saved nickname and
 * opening the keyboard. Saving needs a working network and a non-blank name. The rename is sent
 * through RtSdk, the nickname preference is updated only when the SDK reports success, and the
 * screen closes without waiting for that result.
 */
package com.cylatra.activity;

import android.app.Service;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gensee.room.RtSdk;
import com.gensee.taskret.OnTaskRet;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.ToastUtils;
import com.jaldavex.R;

public class NameChangeActivity extends BaseActivity implements
		View.OnClickListener {

	EditText nameText;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.name_change);

		findViewById(R.id.btnback).setOnClickListener(this);
		findViewById(R.id.btnright).setOnClickListener(this);
		findViewById(R.id.input_name_clear_iv).setOnClickListener(this);
		nameText = (EditText) findViewById(R.id.name);
		nameText.requestFocus();
		String loginNick = SharePreferences.getIns().getLoginNick();
		if (!TextUtils.isEmpty(loginNick)) {
			nameText.setText(loginNick);
			// Puts the cursor after the prefilled nickname, so typing continues it.
			nameText.setSelection(loginNick.length());
		} else {
			nameText.setText("");
		}
		// 打开软键盘
		InputMethodManager m = (InputMethodManager) getApplicationContext()
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so the focused name field is ready for input.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void goBack() {
		GenseeUtils.hideSoftInputmethod(NameChangeActivity.this);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnright) {
			// When the network check fails, the screen stays open and nothing is sent.
			if(!GenseeUtils.isNetEnableTips(this)){
				return;
			}
			// A name made only of spaces counts as empty and gets a prompt instead of a rename.
			if(TextUtils.isEmpty(nameText.getText().toString().trim())){
				ToastUtils.showCommonToast(getString(R.string.join_name_tip));
				return;
			}
			if (!TextUtils.isEmpty(nameText.getText())) {
				RtSdk rtSDK = RtSDKLive.getInstance().getRtSDK();

				// The rename targets the user's own id taken from the SDK; the trimmed text is
				// sent.
				rtSDK.roomRename(
						rtSDK.getSelfUserInfo().getId(),
						nameText.getText().toString().trim(),
						new OnTaskRet() {
							@Override
							public void onTaskRet(boolean success, int id, String msg) {
								if(success){
									// The name is read again when the callback fires rather than
									// captured when the request is sent, so the saved nick is
									// whatever the field holds at that moment.
									SharePreferences.getIns().putLoginNick(nameText.getText().toString().trim());
								}
							}
						});
				
			}
			// Runs right after the rename is sent and before its callback arrives, so the screen
			// closes whether the rename succeeds or not.
			goBack();
			Log(TAG, "name : " + nameText.getText());
		} else if (id == R.id.btnback) {
			goBack();
		} else if (id == R.id.input_name_clear_iv) {
			nameText.setText("");
		}
	}

	private void Log(String tag, String msg) {
		LogUtils.i(tag, msg);
	}
}
