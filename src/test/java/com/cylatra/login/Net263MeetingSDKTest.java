/*
 * Acts as an embedding app: it calls init on the application, sets a listener, then calls join
 * from a plain Activity. The intent that join starts is replayed into LoginLoadingActivityEx and
 * followed to the meeting screen. Leaving is simulated by calling the SDK UI controller directly,
 * which must pass the embedding activity to onExit.
 */
package com.cylatra.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cylatra.activity.LoginLoadingActivityEx;
import com.cylatra.activity.VideoFragmentActivity;
import com.cylatra.app.ConfigApp;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.sdk.Net263MeetingSDK;
import com.cylatra.sdk.OnMeetingListener;
import com.gensee.room.LaunchCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J6: an app that embeds the meeting calls init, join and setOnMeetingListener. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Net263MeetingSDKTest {

	@Rule
	public final ServiceStandIn service = new ServiceStandIn();

	@Test
	public void joinLogsInToTheGivenServerAndLeavingCallsOnExit() throws Exception {
		Net263MeetingSDK.init(RuntimeEnvironment.getApplication());
		// Port 1 has nothing listening, so the login can only succeed if join uses the address and
		// port passed to it.
		ConfigApp.ADDRESS_SERVER_PORT = "1"; // the shipped default is not the server the embedding app names
		Net263MeetingSDK sdk = new Net263MeetingSDK();
		final List<Activity> exits = new ArrayList<Activity>();
		sdk.setOnMeetingListener(new OnMeetingListener() {
			@Override
			public void onExit(Activity activity) {
				exits.add(activity);
			}
		});
		Activity embedder = Robolectric.buildActivity(Activity.class).setup().get();

		// The address and port given here are where the server started by the rule answers.
		sdk.join(embedder, "127.0.0.1", "8443", "Kai", "20012001");
		Intent loading = shadowOf(embedder).getNextStartedActivity();
		assertEquals(LoginLoadingActivityEx.class.getName(), loading.getComponent().getClassName());
		LoginLoadingActivityEx loadingScreen = service.closeAfterTest(Robolectric.buildActivity(LoginLoadingActivityEx.class, loading).setup());
		Intent meeting = ServiceStandIn.nextStarted(loadingScreen);
		assertEquals(VideoFragmentActivity.class.getName(), meeting.getComponent().getClassName());
		// A non-host launch code for meeting 20012, carrying the nick passed to join.
		assertEquals(LaunchCode.encode("20012", false, "Kai"), meeting.getStringExtra("SESSION_LAUCHER_CODE"));

		// what the meeting screen calls when the room is left
		NetMettingApplication.getInstance().getSdkUIController().onRoomLeaveActivity(embedder, false);
		// Exactly one exit, reported for the embedding activity itself.
		assertEquals(Collections.singletonList(embedder), exits);
	}
}
