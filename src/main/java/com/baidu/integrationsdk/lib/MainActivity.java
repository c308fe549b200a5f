/*
 * Empty activity: creation runs only the default Activity setup, with no layout.
 */
package com.baidu.integrationsdk.lib;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
