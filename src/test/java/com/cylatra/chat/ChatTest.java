/*
 * Robolectric checks of the public and private chat screens. Each test makes a room, joins as Me
 * and adds peers who send messages. It then drives the screens with setText and performClick and
 * reads the chat list, titles and red points. The text helper reads a field from a message row by
 * its position among data rows, and the counts subtract header and footer rows. One test moves
 * ContactActivity and ChatPrivateActivity through their lifecycles by hand to check the red points
 * after returning.
 */
package com.cylatra.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatra.activity.ChatActivity;
import com.cylatra.activity.ChatPrivateActivity;
import com.cylatra.activity.ContactActivity;
import com.cylatra.base.RtSDKLive;
import com.jaldavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J18 public chat, J19 private chat (opened from a participant row), J20 the public chat screen, with others played through the room stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private static ListView chatList(Activity screen) {
		return (ListView) screen.findViewById(R.id.chat_lv);
	}

	/**
	 * getChildAt counts only visible children, header included, so the row is shifted up by the
	 * header count and back by the first visible position: one header, row 1 and first visible 0
	 * give child 2. A row scrolled out of view gives no child.
	 */
	private static String text(ListView list, int row, int id) {
		int first = list.getFirstVisiblePosition();
		View item = list.getChildAt(list.getHeaderViewsCount() + row - first);
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void publicChatInTheParticipantsScreen() {
		String room = Meeting.newRoom();
		Meeting.join(room, false, "Me");
		Peer host = new Peer(room, true, "Hanna", "pc");
		// Started with the red point off, so the incoming message must be what turns it on.
		ContactActivity screen = Robolectric.buildActivity(ContactActivity.class,
				new Intent().putExtra("isShowPublicChatRedPoint", false)).setup().get();
		Peer.settle();

		host.sayPublic("hello all");
		ListView list = chatList(screen);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.contact_chat_red_point).getVisibility());

		// Opening the chat tab clears the red point.
		screen.findViewById(R.id.tv_chat).performClick();
		Peer.settle();
		assertEquals(View.GONE, screen.findViewById(R.id.contact_chat_red_point).getVisibility());
		((EditText) screen.findViewById(R.id.chat_content_edt)).setText("hi Hanna");
		screen.findViewById(R.id.chat_send_tv).performClick();
		Peer.settle();
		assertEquals("[Me: hi Hanna]", host.publicReceived.toString());
		assertEquals("Hanna", text(list, 0, R.id.receive_name));
		assertEquals("hello all", text(list, 0, R.id.receive_msg));
		// The received message is row 0 and the sent one row 1, each read by its own view id.
		assertEquals("hi Hanna", text(list, 1, R.id.sender_msg));

		// copy menu on the received message
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.receive_msg).performLongClick();
		// The latest popup is the one the long press opened, and its menu item puts the received
		// text on the clipboard.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menu_item_button).performClick();
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello all", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void privateChatWithOneParticipant() {
		String room = Meeting.newRoom();
		Meeting.join(room, false, "Me");
		Peer bob = new Peer(room, false, "Bob", "pc");
		Peer carl = new Peer(room, false, "Carl", "pc");
		ActivityController<ContactActivity> contacts = ParticipantsTest.participantsController();
		ContactActivity participants = contacts.get();
		long me = RtSDKLive.getInstance().getSelfUserInfo().getId();
		bob.sayTo(me, "psst");
		carl.sayTo(me, "not for this screen");
		// Row 0 is self and row 1 is Bob; Bob's red point comes from his private message.
		View bobRow = ParticipantsTest.row(participants, 1);
		assertEquals("Bob", ((TextView) bobRow.findViewById(R.id.chat_item_name)).getText().toString());
		assertEquals(View.VISIBLE, bobRow.findViewById(R.id.chat_red_point).getVisibility());

		// Tapping self only shows a toast and starts nothing.
		ParticipantsTest.tapRow(participants, 0);
		assertEquals(participants.getString(R.string.chat_contact_can_not_with_self), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(participants).getNextStartedActivity());
		ParticipantsTest.tapRow(participants, 1);
		Intent opened = shadowOf(participants).getNextStartedActivity();
		assertEquals(ChatPrivateActivity.class.getName(), opened.getComponent().getClassName());
		// The private screen learns whom to chat with from the extra infoId.
		assertEquals(bob.id(), opened.getLongExtra("infoId", 0));
		// Stopped as when covered by the private screen, and restarted below after back.
		contacts.pause().stop();
		ActivityController<ChatPrivateActivity> controller = Robolectric.buildActivity(ChatPrivateActivity.class, opened).setup();
		ChatPrivateActivity screen = controller.get();
		Peer.settle();
		assertEquals("Bob", ((TextView) screen.findViewById(R.id.private_chat_to_title_tv)).getText().toString());
		((EditText) screen.findViewById(R.id.chat_content_edt)).setText("hey Bob");
		screen.findViewById(R.id.chat_send_tv).performClick();
		Peer.settle();
		bob.sayTo(me, "ok");
		ListView list = chatList(screen);
		// The list holds only Bob's messages and the sent one; Carl's stays off this screen, and
		// Carl receives nothing.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("psst", text(list, 0, R.id.receive_msg));
		assertEquals("hey Bob", text(list, 1, R.id.sender_msg));
		assertEquals("ok", text(list, 2, R.id.receive_msg));
		assertEquals("[Me: hey Bob]", bob.privateReceived.toString());
		assertEquals("[]", carl.privateReceived.toString());

		screen.findViewById(R.id.btnback).performClick();
		assertTrue(screen.isFinishing());
		controller.pause();
		contacts.restart().start().resume();
		controller.stop().destroy();
		Peer.settle();
		// Reading the chat clears Bob's red point, while Carl's unread message keeps his.
		assertEquals(View.GONE, ParticipantsTest.row(participants, 1).findViewById(R.id.chat_red_point).getVisibility());
		assertEquals(View.VISIBLE, ParticipantsTest.row(participants, 2).findViewById(R.id.chat_red_point).getVisibility());
		// back on the participants screen, its public chat page tips the next private message again
		bob.sayTo(me, "again");
		assertEquals(participants.getString(R.string.chat_bottom_private_tip, "Bob"),
				((TextView) participants.findViewById(R.id.msg_bottom_tv)).getText().toString());
	}

	@Test
	public void privateChatWithOneWhoHasJustLeft() {
		String room = Meeting.newRoom();
		Meeting.join(room, false, "Me");
		Peer bob = new Peer(room, false, "Bob", "pc");
		ContactActivity participants = ParticipantsTest.openParticipants();
		ParticipantsTest.tapRow(participants, 1);
		Intent opened = shadowOf(participants).getNextStartedActivity();
		// Bob leaves after the intent is made and before the screen opens; the title must still
		// name him.
		bob.sdk.leave(false, null);
		ChatPrivateActivity screen = Robolectric.buildActivity(ChatPrivateActivity.class, opened).setup().get();
		assertEquals("Bob", ((TextView) screen.findViewById(R.id.private_chat_to_title_tv)).getText().toString());
	}

	@Test
	public void publicChatScreen() {
		String room = Meeting.newRoom();
		Meeting.join(room, false, "Me");
		Peer hanna = new Peer(room, true, "Hanna", "pc");
		Peer bob = new Peer(room, false, "Bob", "pc");
		ChatActivity screen = Robolectric.buildActivity(ChatActivity.class).setup().get();
		Peer.settle();
		TextView title = screen.findViewById(R.id.title);
		// 3 counts Me, Hanna and Bob; after Bob leaves it becomes 2.
		assertEquals(screen.getString(R.string.public_chat, 3), title.getText().toString());

		bob.sayPublic("morning");
		((EditText) screen.findViewById(R.id.chat_content_edt)).setText("hello");
		screen.findViewById(R.id.chat_send_tv).performClick();
		Peer.settle();
		ListView list = chatList(screen);
		assertEquals("morning", text(list, 0, R.id.receive_msg));
		assertEquals("hello", text(list, 1, R.id.sender_msg));
		// Hanna gets both messages, in the order they were sent.
		assertEquals("[Bob: morning, Me: hello]", hanna.publicReceived.toString());

		bob.sdk.leave(false, null);
		Peer.settle();
		assertEquals(screen.getString(R.string.public_chat, 2), title.getText().toString());
		screen.findViewById(R.id.btnback).performClick();
		assertTrue(screen.isFinishing());
	}
}
