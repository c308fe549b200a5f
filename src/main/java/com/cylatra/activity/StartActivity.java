/*
 * An empty Activity subclass that defines no behavior of its own.
 */
package com.cylatra.activity;

import android.app.Activity;

public class StartActivity extends Activity {

}
