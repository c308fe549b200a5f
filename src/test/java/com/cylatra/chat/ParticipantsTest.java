/*
 * Checks the participants screen (ContactActivity) against a live room. Each test joins a fresh
 * room as the program's own user "Me" through Meeting, adds other participants as Peer objects
 * that act through their own RtSdk, opens the screen, and reads the rendered rows, counter and
 * icons. Peer.settle follows every action so that room updates and the list's delayed redraw reach
 * the views before any assertion. The helpers turn list children and the latest dialog into
 * strings, resource ids or clicks; row positions are adapter positions, mapped to child views
 * through the first visible position.
 */
package com.cylatra.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatra.activity.ContactActivity;
import com.cylatra.base.RtSDKLive;
import com.gensee.routine.ExtraInitParam;
import com.jaldavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J14 participant list, J15 host controls, J16 hand up and down, J17 public chat on/off. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantsTest {

	static ContactActivity openParticipants() {
		// Tests that only read or click the screen need the built activity, not its controller.
		return participantsController().get();
	}

	/** The same, for a test that drives the screen's lifecycle. */
	static ActivityController<ContactActivity> participantsController() {
		// The extra turns the public chat red point off. setup runs create, start and resume, and
		// the settle that follows lets room callbacks and the delayed list redraw land before the
		// caller reads any row.
		ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class,
				new Intent().putExtra("isShowPublicChatRedPoint", false)).setup();
		Peer.settle();
		return controller;
	}

	static List<String> names(ContactActivity screen) {
		ListView list = screen.findViewById(R.id.chat_contact_list);
		List<String> names = new ArrayList<String>();
		// Only rows that currently exist as children are read, so a participant scrolled out of
		// view would be missing; names come in displayed order, which the tests compare as the
		// list's toString, e.g. "[Hanna, Me, Anna, Zed, Bob]".
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.chat_item_name)).getText().toString());
		}
		return names;
	}

	static View row(ContactActivity screen, int position) {
		ListView list = screen.findViewById(R.id.chat_contact_list);
		// Child views exist only for visible rows, so the adapter position is shifted by the first
		// visible one; with nothing scrolled, position 2 is child 2, and a position outside the
		// visible range yields null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The drawable resource an icon of the row shows, 0 when it is hidden. */
	static int icon(View row, int id) {
		ImageView view = row.findViewById(id);
		// A hidden or gone icon counts as 0, so an assertion can expect "no icon".
		if (view.getVisibility() != View.VISIBLE) {
			return 0;
		}
		// This assumes the ImageView holds a BitmapDrawable; the Robolectric bitmap shadow records
		// the resource id the bitmap was decoded from, which is compared with R.drawable
		// constants.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	@Test
	public void allParticipantsSortedCountedWithTheirStates() {
		String room = Meeting.newRoom();
		Meeting.join(room, false, "Me");
		// Hanna is the only host; Anna answers the platform query with "mac", the others with
		// "pc".
		Peer zed = new Peer(room, false, "Zed", "pc");
		Peer anna = new Peer(room, false, "Anna", "mac");
		Peer hanna = new Peer(room, true, "Hanna", "pc");
		Peer bob = new Peer(room, false, "Bob", "pc");
		zed.sdk.audioOpenMic(null);
		anna.sdk.videoOpenCamera(null);
		// Bob's phone call needs phone support turned on first; the rename then gives him the
		// number's digits as his phone id.
		ExtraInitParam phoneSupport = new ExtraInitParam();
		phoneSupport.setEnablePhoneSupport(true);
		bob.sdk.setExtraInitParam(phoneSupport);
		bob.sdk.roomCallPhone("555-0100", null);
		bob.sdk.roomRename(bob.id(), "Bob", "5550100", null);
		Peer.settle();

		ContactActivity screen = openParticipants();
		// The host comes first and the program's own user second; Bob, on the phone, comes last,
		// and the counter shows 5 because "Me" is counted.
		assertEquals("[Hanna, Me, Anna, Zed, Bob]", names(screen).toString());
		assertEquals("5", ((TextView) screen.findViewById(R.id.chat_person_num)).getText().toString());
		// Anna in row 2 shows an open camera, Zed in row 3 an open mic. Bob in row 4 has a closed
		// camera, and his mic slot shows the closed phone icon instead; "Me" in row 1 has a closed
		// mic.
		assertEquals(R.drawable.chat_camera_open, icon(row(screen, 2), R.id.chat_item_camera));
		assertEquals(R.drawable.chat_mic_open, icon(row(screen, 3), R.id.chat_item_mic));
		assertEquals(R.drawable.chat_camera_close, icon(row(screen, 4), R.id.chat_item_camera));
		assertEquals(R.drawable.chat_icon_phone_close, icon(row(screen, 4), R.id.chat_item_mic));
		assertEquals(R.drawable.chat_mic_close, icon(row(screen, 1), R.id.chat_item_mic));

		zed.sdk.leave(false, null);
		// After Zed leaves, the host opens audio for id 5550100, the digits Bob passed to
		// roomRename, so Bob's row (now row 3) shows the open phone icon.
		hanna.sdk.openUserAudio(5550100L, null);
		Peer.settle();
		assertEquals("[Hanna, Me, Anna, Bob]", names(screen).toString());
		assertEquals("4", ((TextView) screen.findViewById(R.id.chat_person_num)).getText().toString());
		assertEquals(R.drawable.chat_icon_phone_open, icon(row(screen, 3), R.id.chat_item_mic));
	}

	/** Clicks the row of the open host menu (CustomDialogSameIphone) whose text is given. */
	static void chooseInMenu(String item) {
		// The latest dialog is the most recently created one, so this must run right after the tap
		// that opened the menu. Its rows are matched by the text of their content view, and an
		// unmatched item fails with the item's name.
		Dialog menu = ShadowDialog.getLatestDialog();
		ViewGroup rows = menu.findViewById(R.id.dialog_container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (item.equals(((TextView) row.findViewById(R.id.content)).getText().toString())) {
				row.performClick();
				// The click sends a room command; settling lets it reach the peer's sdk before the
				// caller asserts on it.
				Peer.settle();
				return;
			}
		}
		throw new AssertionError("no menu row " + item);
	}

	static void tapRow(ContactActivity screen, int position) {
		ListView list = screen.findViewById(R.id.chat_contact_list);
		// Both the position and the id are passed as the position, and the row must be visible,
		// since the helper looks it up among the children.
		list.performItemClick(row(screen, position), position, position);
		Peer.settle();
	}

	@Test
	public void hostChangesCameraMicAndPresenterOfAParticipantAndMutesAll() {
		String room = Meeting.newRoom();
		Meeting.join(room, true, "Me");
		Peer anna = new Peer(room, false, "Anna", "pc");
		Peer bob = new Peer(room, false, "Bob", "pc");
		bob.sdk.audioOpenMic(null);
		Peer.settle();
		ContactActivity screen = openParticipants();
		// Bob, with an open mic, is listed above Anna; the host "Me" is first.
		assertEquals("[Me, Bob, Anna]", names(screen).toString());

		tapRow(screen, 2);
		// The host opens Anna's camera through the row menu; she then moves up to row 1.
		chooseInMenu(screen.getString(R.string.contact_broadcast_video));
		assertTrue(anna.sdk.getSelfUserInfo().IsVideoOpen());
		assertEquals("[Me, Anna, Bob]", names(screen).toString());
		assertEquals(R.drawable.chat_camera_open, icon(row(screen, 1), R.id.chat_item_camera));

		tapRow(screen, 1);
		chooseInMenu(screen.getString(R.string.contact_broadcast_audio));
		assertTrue(anna.sdk.getSelfUserInfo().IsAudioOpen());
		assertEquals(R.drawable.chat_mic_open, icon(row(screen, 1), R.id.chat_item_mic));

		tapRow(screen, 2);
		// Bob, made presenter, moves to row 1, and his name tip shows the presenter label in
		// parentheses.
		chooseInMenu(screen.getString(R.string.contact_setting_speaker));
		assertTrue(bob.sdk.getSelfUserInfo().IsPresentor());
		assertEquals("[Me, Bob, Anna]", names(screen).toString());
		assertEquals("(" + screen.getString(R.string.chat_contact_presentor) + ")",
				((TextView) row(screen, 1).findViewById(R.id.chat_item_name_tips)).getText().toString());

		// Mute all closes Anna's mic while Bob, now presenter, keeps his open, and the mute label
		// then offers to cancel mute all.
		screen.findViewById(R.id.mute_layout).performClick();
		Peer.settle();
		assertFalse(anna.sdk.getSelfUserInfo().IsAudioOpen());
		assertTrue(bob.sdk.getSelfUserInfo().IsAudioOpen());
		assertEquals(screen.getString(R.string.mute_cancel_all_tips),
				((TextView) screen.findViewById(R.id.mute_desc)).getText().toString());
	}

	@Test
	public void attendeeRaisesAndLowersTheHand() {
		String room = Meeting.newRoom();
		Meeting.join(room, false, "Me");
		Peer hanna = new Peer(room, true, "Hanna", "pc");
		ContactActivity screen = openParticipants();
		TextView hand = screen.findViewById(R.id.handup_desc);
		// For an attendee, the hand-up control is visible and first offers to raise the hand.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.handup_layout).getVisibility());
		assertEquals(screen.getString(R.string.hand_up_me), hand.getText().toString());

		screen.findViewById(R.id.handup_layout).performClick();
		Peer.settle();
		// The raise is checked from the host peer's view of the program's own user id, and row 1
		// ("Me") shows the hand icon.
		assertTrue(hanna.sdk.getUserById(RtSDKLive.getInstance().getSelfUserInfo().getId()).IsHandup());
		assertEquals(screen.getString(R.string.hand_no_up_me), hand.getText().toString());
		assertEquals(R.drawable.chat_handup, icon(row(screen, 1), R.id.chat_item_handup));

		// A second click lowers the hand: the label reverts and the row icon is hidden (0).
		screen.findViewById(R.id.handup_layout).performClick();
		Peer.settle();
		assertEquals(screen.getString(R.string.hand_up_me), hand.getText().toString());
		assertEquals(0, icon(row(screen, 1), R.id.chat_item_handup));

		// made presenter (not host), the attendee still raises the hand
		hanna.sdk.roomGrantPresentor(RtSDKLive.getInstance().getSelfUserInfo().getId(), null);
		Peer.settle();
		// Being made presenter leaves "Me" below the host, and the hand control still works.
		assertEquals("[Hanna, Me]", names(screen).toString());
		screen.findViewById(R.id.handup_layout).performClick();
		Peer.settle();
		assertEquals(screen.getString(R.string.hand_no_up_me), hand.getText().toString());
	}

	@Test
	public void hostTurnsPublicChatOffAndOn() {
		String room = Meeting.newRoom();
		Meeting.join(room, true, "Me");
		Peer bob = new Peer(room, false, "Bob", "pc");
		ContactActivity screen = openParticipants();
		// Opens the chat view, where speech_img lives outside any list row, so icon is given the
		// content root to search.
		screen.findViewById(R.id.tv_chat).performClick();
		Peer.settle();
		ImageView speech = screen.findViewById(R.id.speech_img);
		assertEquals(R.drawable.make_speech, icon(screen.findViewById(android.R.id.content), R.id.speech_img));

		// Turning public chat off swaps the icon, and Bob's public message then adds no item to
		// chat_lv; header and footer views are subtracted so that only messages are counted.
		speech.performClick();
		Peer.settle();
		assertEquals(R.drawable.make_no_speech, icon(screen.findViewById(android.R.id.content), R.id.speech_img));
		bob.sayPublic("may I?");
		ListView chat = screen.findViewById(R.id.chat_lv);
		assertEquals(0, chat.getAdapter().getCount() - chat.getHeaderViewsCount() - chat.getFooterViewsCount());

		// Turning it back on lets the next public message from Bob appear as exactly one item.
		speech.performClick();
		Peer.settle();
		assertEquals(R.drawable.make_speech, icon(screen.findViewById(android.R.id.content), R.id.speech_img));
		bob.sayPublic("now?");
		assertEquals(1, chat.getAdapter().getCount() - chat.getHeaderViewsCount() - chat.getFooterViewsCount());
	}
}
