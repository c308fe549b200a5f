/*
 * Edits the server domain and port kept in SharePreferences. The fields are first filled from the
 * ConfigApp defaults and then overwritten by any non-empty saved values. Save stores the trimmed
 * text of both fields. The default button reloads the application config and refills the fields;
 * nothing is saved until Save is pressed.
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

import com.cylatra.app.ConfigApp;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.LogUtils;
import com.jaldavex.R;

public class ServerAddressSettingActivity extends BaseActivity implements
		View.OnClickListener {

	EditText serverIp;
	EditText serverPort;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.server_address);

		findViewById(R.id.btnback).setOnClickListener(this);
		findViewById(R.id.btnright).setOnClickListener(this);
		serverIp = (EditText) findViewById(R.id.serverIp);
		serverIp.requestFocus();
		serverPort= (EditText) findViewById(R.id.port);
		// Defaults are written first, so a saved value that is empty leaves the default showing
		// instead of a blank field.
		setServerAddress();
		String ip = SharePreferences.getIns().getDomain_CylaTra();
		String port = SharePreferences.getIns().getNumber_CylaTra();
		if(!TextUtils.isEmpty(port)){
            serverPort.setText(port);
        }
		if (!TextUtils.isEmpty(ip)) {
			serverIp.setText(ip);
		}
        // The cursor is put at the end only when the address field has text.
        if(!TextUtils.isEmpty(serverIp.getText().toString())){
            serverIp.setSelection(serverIp.length());
        }
		// 打开软键盘
		InputMethodManager m = (InputMethodManager) getApplicationContext()
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		View setDefault = findViewById(R.id.address_setting_default);
		setDefault.setClickable(true);
		setDefault.setOnClickListener(this);

		Log(TAG, "onCreate input ip:[" + serverIp.getText().toString() + "]");
		Log(TAG, "onCreate input port:[" + serverPort.getText().toString() + "]");

	}

	private void goBack() {
		GenseeUtils.hideSoftInputmethod(ServerAddressSettingActivity.this);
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
			Log(TAG, "input ip:[" + serverIp.getText().toString() + "]");
			Log(TAG, "input port:[" + serverPort.getText().toString() + "]");
			// Trimmed text is stored as it is, including empty strings, with no format check.
			SharePreferences.getIns().putDomain_CylaTra(serverIp.getText().toString().trim());
            SharePreferences.getIns().putNumberCylaTra(serverPort.getText().toString().trim());
			goBack();
		} else if (id == R.id.btnback) {
			goBack();
		} else if (id == R.id.address_setting_default) {
			// The config is reloaded first, so setServerAddress reads fresh ConfigApp values.
			NetMettingApplication.getInstance().loadConfig();
            setServerAddress();
            if(serverPort.isFocusable()){
                serverPort.setSelection(serverPort.length());
            }
		}
	}

    private void setServerAddress(){
        String itemString = ConfigApp.ADDRESS_SERVER;
        String port = "";
        if(itemString.contains("https://")){
            itemString = itemString.substring("https://".length());
        }
        serverIp.setText(itemString);
        port = ConfigApp.ADDRESS_SERVER_PORT;
        serverPort.setText(port);
        serverIp.setSelection(serverIp.length());
    }

	private void Log(String tag, String msg) {
		LogUtils.i(tag, msg);
	}
}
