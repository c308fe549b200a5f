/*
 * Builds AppProgressDialog from an intent whose AppDialogMessage carries only the tip text. The
 * test checks that the dialog it shows displays that text, that the back key is not consumed and
 * does not finish the screen, and that event 24002, posted through RtSDKLive, closes the dialog
 * and finishes the activity.
 */
package com.cylatra.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cylatra.activity.AppProgressDialog;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.AppDialogMessage;
import com.jaldavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J30: the progress overlay shows its text, ignores back, and closes on event 24002. */
@RunWith(RobolectricTestRunner.class)
public class AppProgressDialogTest {

	@Test
	public void showsAndClosesOn24002() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppProgressDialog.class);
		intent.putExtra("INTENT_PROGRESS_DATA", new AppDialogMessage(null, "Please wait", null, null, null, (byte) 0));
		AppProgressDialog screen = Robolectric.buildActivity(AppProgressDialog.class, intent).setup().get();
		// The latest dialog is the one the activity showed during setup.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Please wait", ((TextView) progress.findViewById(R.id.progress_tv_tips)).getText().toString());

		// Back returns false without finishing, so the overlay cannot be dismissed by the user.
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(screen.isFinishing());

		RtSDKLive.getInstance().sendEventBusMessage(24002, null, null);
		// The main looper is idled before checking, so the close that the event triggers has run.
		ShadowLooper.idleMainLooper();
		assertFalse(progress.isShowing());
		assertTrue(screen.isFinishing());
	}
}
