/*
 * Turns each connectivity broadcast into one listener call carrying the active network type.
 * Register it with the filter from getFilter; onReceive reads the current state from
 * ConnectivityManager and does not use the intent's extras.
 */
package com.cylatra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cylatra.utils.LogUtils;

/**
 * Tells its listener of every connectivity change, with the type of the active network
 * (ConnectivityManager.TYPE_*), or -1 when none is connected.
 */
public class ConnectionReceiver extends BroadcastReceiver {
	private static final String TAG = "ConnectionReceiver";

	private OnNetSwitchListener mListener;

	public void setOnNetSwitchListener(OnNetSwitchListener listener) {
		this.mListener = listener;
	}

	public IntentFilter getFilter() {
		return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int netWorkType = -1;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network, or a network that is not yet connected all leave
		// -1.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			netWorkType = info.getType();
		}
		LogUtils.i(TAG, "onReceive netWorkType : " + netWorkType);
		if (mListener != null) {
			mListener.onSwitchMobile(netWorkType);
		}
	}

	public interface OnNetSwitchListener {
		void onSwitchMobile(int netWorkType);
	}
}
