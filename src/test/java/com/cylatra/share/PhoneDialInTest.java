/*
 * Checks phone dial-in. The meeting screen's phone button opens VoiceSwitchActivity, whose call
 * button dials through the room and then hangs up. The file also checks which numbers are
 * accepted, how a stored number maps to a participant id, and the text for each calling reason.
 * Each test clears the phone status and the stored number, and every activity it builds is kept in
 * opened so that tearDown can close them newest first. joinAsHost keeps its launch code, which
 * otherParticipant reuses to put a second RtSdk into the same room.
 */
package com.cylatra.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatra.activity.VideoFragmentActivity;
import com.cylatra.activity.VoiceSwitchActivity;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.CallingPhoneStatus;
import com.cylatra.holder.PhoneStatusEvent;
import com.gensee.callback.IRoomCallBack;
import com.gensee.room.LaunchCode;
import com.gensee.room.RtSdk;
import com.gensee.routine.ExtraInitParam;
import com.jaldavex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** J11: phone dial-in from the meeting screen's phone button, through the room stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneDialInTest {

	private static final String NUMBER = "138-0013-8000";
	/**
	 * The digits of NUMBER without its dashes: the phone participant's user id follows the number,
	 * as theStoredNumberMatchesThePhoneParticipantById spells out.
	 */
	private static final long PHONE_ID = 13800138000L;

	/**
	 * Controllers in the order they were opened, so tearDown can close the phone screen before the
	 * meeting screen beneath it.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	private RtSdk room;
	private String launchCode;

	@Before
	public void setUp() {
		ShadowView.setUseRealViewAnimations(true);
		PhoneStatusEvent.getInstance().clearPhoneStatus();
		// Clears the phone status held by PhoneStatusEvent and the stored number, so each test
		// starts with no call.
		SharePreferences.getIns().putPhoneNumber("");
		SharePreferences.getIns().putLoginNick("Alice");
	}

	@After
	public void tearDown() {
		// Walks backwards so that the newest screen is destroyed first.
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
		// Runs the work posted by the destroys before the next test.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The meeting screen as the login opens it, the meeting's phone support handed to the room first. */
	private VideoFragmentActivity joinAsHost() {
		ExtraInitParam param = new ExtraInitParam();
		param.setEnablePhoneSupport(true);
		room = RtSDKLive.getInstance().getRtSDK();
		room.setExtraInitParam(param);
		// nanoTime gives each call a different room name in the launch code; the field lets
		// otherParticipant join that same room.
		launchCode = LaunchCode.encode("phone-" + System.nanoTime(), true, "Alice");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFragmentActivity.class)
				.putExtra("SESSION_TITLE", "Phone meeting")
				.putExtra("SESSION_PASSWORD", "123456")
				.putExtra("SESSION_URL", "https://127.0.0.1/join")
				.putExtra("SESSION_LAUCHER_CODE", launchCode)
				.putExtra("SESSION_ACESS_NUMBER", "4001000200")
				.putExtra("SESSION_ACESS_NUMBER_URL", "https://127.0.0.1/access");
		ActivityController<VideoFragmentActivity> controller = Robolectric.buildActivity(VideoFragmentActivity.class, intent);
		opened.add(controller);
		VideoFragmentActivity meeting = controller.setup().get();
		idle();
		return meeting;
	}

	/** Taps the meeting screen's phone button and opens the screen it starts. */
	private VoiceSwitchActivity openPhone(VideoFragmentActivity meeting) {
		meeting.findViewById(R.id.voice_switch_phone_layout).performClick();
		Intent next;
		// Skips other screens the meeting started, in recorded order, until the
		// VoiceSwitchActivity start. A null means the button started none, and the assert then
		// fails.
		do {
			next = shadowOf(meeting).getNextStartedActivity();
		} while (next != null && !VoiceSwitchActivity.class.getName().equals(next.getComponent().getClassName()));
		assertNotNull(next);
		ActivityController<VoiceSwitchActivity> controller = Robolectric.buildActivity(VoiceSwitchActivity.class, next);
		opened.add(controller);
		return controller.setup().get();
	}

	private static String text(VoiceSwitchActivity phone, int id) {
		return ((TextView) phone.findViewById(id)).getText().toString();
	}

	@Test
	public void numberIsStoredCalledShownAndHungUp() {
		VoiceSwitchActivity phone = openPhone(joinAsHost());
		TextView call = phone.findViewById(R.id.calling_btn);
		((EditText) phone.findViewById(R.id.insert_phone_number)).setText(NUMBER);
		// Typing a number alone enables the call button.
		assertTrue(call.isEnabled());

		// First click dials: the number is stored, a user with id PHONE_ID joins the room, the
		// status reads success and the button turns into hang-up.
		call.performClick();
		idle();
		assertEquals(NUMBER, SharePreferences.getIns().getPhoneNumber());
		assertNotNull(room.getUserById(PHONE_ID));
		assertEquals(phone.getString(R.string.phone_status_success), text(phone, R.id.phone_status_tips));
		assertEquals(phone.getString(R.string.phone_bottom_btn_hand_up_tips), call.getText().toString());
		assertTrue(PhoneStatusEvent.getInstance().isPhoneInMeeting());

		// The same button now hangs up: the phone user leaves the room and the button goes back to
		// its call text.
		call.performClick();
		idle();
		assertNull(room.getUserById(PHONE_ID));
		assertEquals(phone.getString(R.string.phone_number_hand_down), text(phone, R.id.phone_status_tips));
		assertEquals(phone.getString(R.string.phone_bottom_btn_call_tips), call.getText().toString());
		assertFalse(PhoneStatusEvent.getInstance().isPhoneInMeeting());
	}

	/** Another participant of the room, with phone support, played through its own RtSdk. */
	private static RtSdk otherParticipant(String launchCode) {
		final RtSdk other = new RtSdk();
		ExtraInitParam param = new ExtraInitParam();
		param.setEnablePhoneSupport(true);
		other.setExtraInitParam(param);
		// A dynamic proxy answers every IRoomCallBack method. onInit with success true joins the
		// room, methods returning int give back their second argument, and all others return null.
		IRoomCallBack callBack = (IRoomCallBack) Proxy.newProxyInstance(IRoomCallBack.class.getClassLoader(),
				new Class<?>[] {IRoomCallBack.class}, (proxy, method, args) -> {
					if (method.getName().equals("onInit") && (Boolean) args[0]) other.join(null);
					return method.getReturnType() == int.class ? args[1] : null;
				});
		// The shared launch code puts this RtSdk in the same room as the host.
		other.initWithLaunchCode("", launchCode, callBack);
		idle();
		return other;
	}

	@Test
	public void aRefusedCallShowsItsReasonAndEnablesCallingAgain() {
		VoiceSwitchActivity phone = openPhone(joinAsHost());
		// the number is already in the room, dialled by someone else
		otherParticipant(launchCode).roomCallPhone(NUMBER, null);
		// Runs the other participant's call, so the number is already a room user before the host
		// dials it.
		idle();
		TextView call = phone.findViewById(R.id.calling_btn);
		((EditText) phone.findViewById(R.id.insert_phone_number)).setText(NUMBER);
		call.performClick();
		idle();
		// Dialling that number again shows the same text that reason 0 maps to below. The button
		// stays enabled with its call text, and the status does not count as a self-dialled
		// number.
		assertEquals(phone.getString(R.string.phone_calling_fail_tips), text(phone, R.id.phone_status_tips));
		assertTrue(call.isEnabled());
		assertEquals(phone.getString(R.string.phone_bottom_btn_call_tips), call.getText().toString());
		assertFalse(PhoneStatusEvent.getInstance().isSelfDialNum());
	}

	@Test
	public void onlyANumberCanBeCalled() {
		VoiceSwitchActivity phone = openPhone(joinAsHost());
		EditText number = phone.findViewById(R.id.insert_phone_number);
		TextView call = phone.findViewById(R.id.calling_btn);
		String[] typed = {"", "   ", "abc", "138x", "-138", "010-6000", "13800138000"};
		// Blank input, letters, a leading dash and a trailing letter keep the button disabled;
		// digits with dashes between them enable it.
		boolean[] callable = {false, false, false, false, false, true, true};
		for (int i = 0; i < typed.length; i++) {
			number.setText(typed[i]);
			assertEquals("\"" + typed[i] + "\"", callable[i], call.isEnabled());
		}
	}

	@Test
	public void theStoredNumberMatchesThePhoneParticipantById() {
		String[] stored = {"00-86-138", "0001", "010-6000-1234", ""};
		// Dashes are dropped, and so is a leading 00, or else a single leading 0. For example,
		// 00-86-138 gives 86138, 0001 gives 01, 010-6000-1234 gives 1060001234, and an empty
		// number stays empty.
		String[] id = {"86138", "01", "1060001234", ""};
		for (int i = 0; i < stored.length; i++) {
			SharePreferences.getIns().putPhoneNumber(stored[i]);
			assertEquals(stored[i], id[i], PhoneStatusEvent.getInstance().getPhoneNumber());
		}
	}

	@Test
	public void eachCallingReasonHasItsText() {
		int[] reasons = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
		// Reasons 5 and 6 have no text and must give an empty string; the other reasons each have
		// their own string.
		int[] texts = {R.string.phone_calling_fail_tips, R.string.phone_calling_hand_up_by_host,
				R.string.phone_calling_hand_up_by_self, R.string.phone_calling_no_man, R.string.phone_calling_busy, 0, 0,
				R.string.phone_calling_room_full, R.string.phone_calling_room_locked, R.string.phone_calling_not_allow};
		for (int i = 0; i < reasons.length; i++) {
			// The third argument stays 0 in every case; only the reason varies.
			CallingPhoneStatus status = new CallingPhoneStatus(NUMBER, reasons[i], 0);
			String expected = texts[i] == 0 ? "" : RuntimeEnvironment.getApplication().getString(texts[i]);
			// handleCallingPhoneStatus gets the status again as its first argument and returns the
			// text for its reason.
			assertEquals("reason " + reasons[i], expected, status.handleCallingPhoneStatus(status, RuntimeEnvironment.getApplication()));
		}
	}
}
