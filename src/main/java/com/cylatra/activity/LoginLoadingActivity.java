/*
 * Subclasses LoginLoadingActivityEx without changes, suppressing the HandlerLeak lint warning.
 */
package com.cylatra.activity;

import android.annotation.SuppressLint;

@SuppressLint("HandlerLeak")
public class LoginLoadingActivity extends LoginLoadingActivityEx {
}
