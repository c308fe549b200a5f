package com.cylatra.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylatra.activity.JoinSelectActivity;
import com.cylatra.app.StartupActivity;
import com.cylatra.login.ServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import stubserver.StubServer;
import java.util.concurrent.TimeUnit;

/**
 * The README's start: starts the stand-in meeting service, runs the launcher as a user starts the app, follows each screen it opens
 * until one waits for the user, prints each screen's activity and visible texts, and draws the
 * last one to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		ServiceStandIn.start();
		Activity screen = Robolectric.buildActivity(StartupActivity.class).setup().get();
		while (true) {
			print(screen.getClass().getName(), screen.getWindow().getDecorView());
			// Without idling, an activity started from a main-looper post would not be recorded
			// yet, and the loop would end one screen early.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				break;
			}
			// The intent is passed so its extras reach the new activity; a component that is not
			// an Activity throws a ClassCastException here.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		View shown = screen.getWindow().getDecorView();
		// The latest dialog may belong to an earlier screen, so it is drawn only while it is still
		// showing.
		if (dialog != null && dialog.isShowing()) {
			shown = dialog.getWindow().getDecorView();
			print("dialog " + dialog.getClass().getName(), shown);
		}
		draw(shown, "target/start.png");
		StubServer.stop();
		assertEquals(JoinSelectActivity.class, screen.getClass());
	}

	private static void print(String title, View root) {
		System.out.println("== " + title);
		printTexts(root);
	}

	private static void printTexts(View view) {
		// A view that is not visible skips its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void draw(View root, String path) throws Exception {
		// The EXACTLY specs force the 720 by 1280 size, because the root's own layout params give
		// it no size here.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("drawn: " + path);
	}
}
