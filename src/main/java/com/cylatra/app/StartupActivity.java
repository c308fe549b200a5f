/*
 * Shows a splash screen with an animated GIF background, then moves on to JoinSelectActivity when
 * a GIF-success event arrives on the event bus, or after a one-second delay. On each fresh start
 * it initializes shared preferences and clears the stored share address. Registration with
 * EventBus happens in onCreate and is paired with unregistration in onDestroy. The delayed
 * runnable and the event handler can both start JoinSelectActivity, so the delayed path checks
 * whether the activity is already finishing before it acts.
 */
package com.cylatra.app;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.jaldavex.R;
import com.cylatra.activity.BaseActivity;
import com.cylatra.activity.JoinSelectActivity;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class StartupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//已有实例被带到前台时直接结束
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
			finish();
			return;
		}
		
		setContentView(R.layout.startup_layout);
		EventBus.getDefault().register(this);
		SharePreferences.initPref(this);
		SharePreferences.getIns().putShareAddr("");
		
		// A missing resource or unreadable GIF only prints the stack trace; the layout keeps its
		// default background and startup continues.
		try {
			
			GifDrawable gifFromResource = new GifDrawable(getResources(), R.drawable.login);

			// 设置为layout的背景
			View layout = findViewById(R.id.startup_layout);
			layout.setBackgroundDrawable(gifFromResource);
			
		} catch (Resources.NotFoundException e) {
			
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		}

		// After one second the intent is checked; only a non-VIEW launch moves on by itself, and
		// only when event 1028 has not already moved on.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					initView();
				}
			}

		}, 1000);

	}
	
	/**
	 * EventBus calls this on the main thread for every posted EventBusObject; types other than
	 * TYPE_GIF_SUCCESS fall through the switch and are ignored.
	 */
	public void onEventMainThread(EventBusObject eo) {
		
		switch (eo.getType()) {
		
		case EventBusType.TYPE_GIF_SUCCESS:
			startIntent(JoinSelectActivity.class);
			finishNoTransition();
			break;
			
			
		}
		
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initView() {
		Intent intent = getIntent();
		String action = intent.getAction();
		// A VIEW launch reads the scheme and data but starts no activity, so the splash stays
		// until the GIF-success event arrives.
		if (Intent.ACTION_VIEW.equals(action)) {
			intent.getScheme();
			Uri data = intent.getData();
			if (data != null) {
				data.toString();
				data.getScheme();
			}
		} else {
			startIntent(JoinSelectActivity.class);
			finish();
		}
		
	}
}
