/*
 * Checks AppDialogActivity, both as the app's own triggers open it and as it is built directly
 * from an AppDialogMessage extra. In each case the test takes the started intent from the
 * Robolectric application shadow, builds the activity from it, clicks one button, and checks the
 * activity, service, preference, event order or listener call that results. An EventTypes recorder
 * on the default EventBus logs the event types posted, and it is unregistered after each test.
 */
package com.cylatra.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cylatra.activity.AppDialogActivity;
import com.cylatra.activity.StartActivity;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;
import com.cylatra.entity.AppDialogMessage;
import com.cylatra.holder.AppUpdateEvent;
import com.cylatra.holder.FromBrowsEvent;
import com.cylatra.sdk.OnMeetingListener;
import com.cylatra.sdk.SdkUIController;
import com.cylatra.service.UploadServices;
import com.cylatra.view.FeedbackDialogView;
import com.jaldavex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** J29: each dialog kind posted with event 3001 opens AppDialogActivity, and its buttons act. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final EventTypes events = new EventTypes();

	@After
	public void tearDown() {
		// The default EventBus is shared across tests, so the recorder is taken off after each
		// one.
		EventBus.getDefault().unregister(events);
	}

	/** The dialog the app opened for the last 3001. */
	private AppDialogActivity opened() {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
		// next dialog started; a missing intent fails on the null.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AppDialogActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AppDialogActivity.class, intent).setup().get();
	}

	private static String text(Activity dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void updateFeedbackAndOtherSessionDialogsAct() {
		AppUpdateEvent.getInstance().addNewAppPath("/sdcard/new.apk");
		AppUpdateEvent.getInstance().startUpdateActivityDialog();
		AppDialogActivity update = opened();
		assertEquals(app.getString(R.string.update_dialog_title), text(update, R.id.title));
		assertEquals(app.getString(R.string.ok), text(update, R.id.negativeButton));
		update.findViewById(R.id.negativeButton).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.parse("file:///sdcard/new.apk"), install.getData());
		assertTrue(update.isFinishing());

		// The feedback dialog's immediate button starts UploadServices and closes the dialog.
		new FeedbackDialogView().createMsg(app);
		AppDialogActivity feedback = opened();
		assertEquals(app.getString(R.string.feedback_dialog_immediate), text(feedback, R.id.negativeButton));
		feedback.findViewById(R.id.negativeButton).performClick();
		assertEquals(UploadServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(feedback.isFinishing());

		// The recorder is registered only here, so that only events from the session switch are
		// collected.
		EventBus.getDefault().register(events);
		// With a session broadcasting and the stored login pass set to 20011001, a browser request
		// for 20012001 opens an untitled dialog. Its positive button stores the new pass and posts
		// 23001 before 28003; the recorded list is the failure message.
		NetMettingApplication.getInstance().setSessionBroadcasting(true);
		SharePreferences.getIns().putLoginPass("20011001");
		StartActivity browser = Robolectric.buildActivity(StartActivity.class).setup().get();
		FromBrowsEvent.checkCurrentStatus(browser, "20012001", null, "Bob");
		AppDialogActivity other = opened();
		assertEquals(View.GONE, other.findViewById(R.id.title).getVisibility());
		other.findViewById(R.id.positiveButton).performClick();
		assertEquals("20012001", SharePreferences.getIns().getLoginPass());
		assertTrue(events.types.toString(), events.types.indexOf(23001) < events.types.indexOf(28003));
		assertTrue(other.isFinishing());
	}

	private AppDialogActivity open(String type, String pCode) {
		Intent intent = new Intent(app, AppDialogActivity.class);
		// Only the type string and the pCode vary between cases; the other fields are fixed texts.
		intent.putExtra("APP_DIALOG_MESSAGE", new AppDialogMessage("", "text", "cancel", "ok", type, (byte) 0, pCode));
		return Robolectric.buildActivity(AppDialogActivity.class, intent).setup().get();
	}

	@Test
	public void permissionDialogOpensTheSettingsPageItNames() {
		// pCode "0" opens the overlay permission settings, and "1" opens the app details settings.
		open("APP_PERMISSION_DIALOG", "0").findViewById(R.id.negativeButton).performClick();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
		open("APP_PERMISSION_DIALOG", "1").findViewById(R.id.negativeButton).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void finishedVideoDialogLeavesThroughTheEmbeddingListener() {
		final List<Activity> exits = new ArrayList<Activity>();
		// The embedding listener collects every activity passed to onExit.
		NetMettingApplication.getInstance().setSdkUIController(new SdkUIController(new OnMeetingListener() {
			@Override
			public void onExit(Activity activity) {
				exits.add(activity);
			}
		}));
		AppDialogActivity finished = open("FINISHIMG_VIDEOIMG", null);
		finished.findViewById(R.id.positiveButton).performClick();
		// The positive button hands the dialog activity itself to onExit exactly once and finishes
		// it.
		assertSame(finished, exits.get(0));
		assertTrue(finished.isFinishing());
		assertFalse(exits.size() > 1);
	}
}
