/*
 * Robolectric checks of chat and participant rules. Each test makes a new room with Meeting, joins
 * as Me, adds peers, and then reads either a screen's views or what MsgQueue hands a listener. The
 * paging test drives MsgQueue directly through onMessageFresh, onMessageLoadMore,
 * getPrivateLatestMsg and onPrivateMessageFresh, while the pull test drags the chat list of a real
 * ChatActivity. The last two tests use DbOperator with the application from RuntimeEnvironment.
 */
package com.cylatra.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.cylatra.activity.ChatActivity;
import com.cylatra.activity.ContactActivity;
import com.cylatra.base.RtSDKLive;
import com.cylatra.db.CylaTraSqliteHelper;
import com.cylatra.db.DbOperator;
import com.cylatra.entity.chat.AbsChatMessage;
import com.cylatra.holder.chat.impl.MsgQueue;
import com.jaldavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the chat and participant jobs rest on: list order, paging of the message store, the public chat switch. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	/**
	 * The expected order is host, presenter, self, then camera before microphone before neither.
	 * When self is host it comes first and the rest go by name, Anna before Ben even though Ben
	 * joined first.
	 */
	@Test
	public void listOrderIsHostPresenterSelfThenCameraMicAndNames() {
		String room = Meeting.newRoom();
		Meeting.join(room, false, "Me");
		Peer adam = new Peer(room, false, "Adam", "pc");
		Peer carl = new Peer(room, false, "Carl", "pc");
		Peer bob = new Peer(room, false, "Bob", "pc");
		Peer zoe = new Peer(room, false, "Zoe", "pc");
		Peer hanna = new Peer(room, true, "Hanna", "pc");
		// By name Zoe would come last; the presenter grant alone moves her to second place.
		hanna.sdk.roomGrantPresentor(zoe.id(), null);
		bob.sdk.videoOpenCamera(null);
		carl.sdk.audioOpenMic(null);
		Peer.settle();
		ContactActivity screen = ParticipantsTest.openParticipants();
		assertEquals("[Hanna, Zoe, Me, Bob, Carl, Adam]", ParticipantsTest.names(screen).toString());

		String hostRoom = Meeting.newRoom();
		Meeting.join(hostRoom, true, "Me");
		new Peer(hostRoom, false, "Ben", "pc");
		new Peer(hostRoom, false, "Anna", "pc");
		assertEquals("[Me, Anna, Ben]", ParticipantsTest.names(ParticipantsTest.openParticipants()).toString());
	}

	/** Records what MsgQueue hands the public list. */
	private static class PublicList implements MsgQueue.OnPublicChatHolderListener {
		/**
		 * Answers both bottom checks; false makes MsgQueue see the list as scrolled up.
		 */
		boolean bottom = true;
		List<String> shown = new ArrayList<String>();
		boolean latest;

		void show(List<AbsChatMessage> msgs, boolean latest) {
			// Cleared first, so shown always holds the last list handed over.
			shown.clear();
			for (AbsChatMessage msg : msgs) {
				shown.add(msg.getText());
			}
			this.latest = latest;
		}

		@Override public boolean isLvBottom() { return bottom; }
		@Override public boolean isSelfLvBottom() { return bottom; }
		@Override public void refreshMsg(List<AbsChatMessage> msgs, boolean latest) { show(msgs, latest); }
		@Override public void onPullMsg(List<AbsChatMessage> msgs, boolean latest) { show(msgs, latest); }
		@Override public void onLoadMsg(List<AbsChatMessage> msgs, boolean latest) { show(msgs, latest); }
		/**
		 * Self-chat callbacks are ignored; this recorder follows only the public list.
		 */
		@Override public void refreshSelfMsg(List<AbsChatMessage> msgs, boolean latest) { }
		@Override public void onPullSelfMsg(List<AbsChatMessage> msgs, boolean latest) { }
		@Override public void onLoadSelfMsg(List<AbsChatMessage> msgs, boolean latest) { }
	}

	@Test
	public void theMessageStoreIsPagedByPullAndLoadMore() {
		String room = Meeting.newRoom();
		Meeting.join(room, false, "Me");
		Peer bob = new Peer(room, false, "Bob", "pc");
		for (int i = 1; i <= 25; i++) {
			bob.sayPublic("m" + i);
		}
		PublicList list = new PublicList();
		MsgQueue.getIns().setOnPublicChatHolderListener(list);
		MsgQueue.getIns().onMessageFresh();
		// These two checks hold together only for a page of 20: m6 through m25 of the 25 messages.
		assertEquals(MsgQueue.PAGE_SIZE, list.shown.size());
		assertEquals("m6", list.shown.get(0));
		// A second fresh adds the five older messages in front, m1 first.
		MsgQueue.getIns().onMessageFresh();
		assertEquals(25, list.shown.size());
		assertEquals("m1", list.shown.get(0));

		// scrolled up: a new message waits behind load-more
		list.bottom = false;
		bob.sayPublic("m26");
		// Away from the bottom, the new message is not pushed: the list keeps 25 and latest stays
		// false.
		assertEquals(25, list.shown.size());
		assertFalse(list.latest);
		MsgQueue.getIns().onMessageLoadMore();
		// Load-more appends it at index 25 and marks the list latest.
		assertEquals("m26", list.shown.get(25));
		assertTrue(list.latest);

		// private messages are paged apart, with one participant only
		Peer carl = new Peer(room, false, "Carl", "pc");
		long me = RtSDKLive.getInstance().getSelfUserInfo().getId();
		for (int i = 1; i <= 22; i++) {
			bob.sayTo(me, "p" + i);
		}
		// Carl's message must not appear, because the private page for Bob holds only Bob's 22.
		carl.sayTo(me, "other");
		final List<String> privateShown = new ArrayList<String>();
		MsgQueue.getIns().setOnPrivateChatHolderListener(new MsgQueue.OnPrivateChatHolderListener() {
			@Override public boolean isLvBottom() { return true; }
			@Override public void refreshMsg(List<AbsChatMessage> msgs, boolean latest, long ownerId) { show(msgs); }
			@Override public void onPullMsg(List<AbsChatMessage> msgs, boolean latest, long ownerId) { show(msgs); }
			@Override public void onLoadMsg(List<AbsChatMessage> msgs, boolean latest, long ownerId) { show(msgs); }

			void show(List<AbsChatMessage> msgs) {
				privateShown.clear();
				for (AbsChatMessage msg : msgs) {
					privateShown.add(msg.getText());
				}
			}
		});
		MsgQueue.getIns().getPrivateLatestMsg(me, bob.id());
		// The latest page of Bob's 22 starts at p3, again 20 messages; fresh then gives all 22
		// from p1.
		assertEquals("p3", privateShown.get(0));
		MsgQueue.getIns().onPrivateMessageFresh(me, bob.id());
		assertEquals(22, privateShown.size());
		assertEquals("p1", privateShown.get(0));
	}

	@Test
	public void pullingTheChatListShowsOlderMessages() {
		String room = Meeting.newRoom();
		Meeting.join(room, false, "Me");
		Peer bob = new Peer(room, false, "Bob", "pc");
		for (int i = 1; i <= 25; i++) {
			bob.sayPublic("m" + i);
		}
		ChatActivity screen = Robolectric.buildActivity(ChatActivity.class).setup().get();
		Peer.settle();
		ListView list = screen.findViewById(R.id.chat_lv);
		// Header and footer rows are subtracted so that only message rows count.
		assertEquals(MsgQueue.PAGE_SIZE, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves in 20 px steps to 6000, and an up there: a 5990 px drag, far past
		// any header height, which must bring in the older five.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 6000; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 7000, MotionEvent.ACTION_UP, 100, 6000, 0));
		Peer.settle();
		assertEquals(25, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void attendeesFollowThePublicChatSwitchHostsDoNot() {
		String room = Meeting.newRoom();
		Meeting.join(room, false, "Me");
		Peer hanna = new Peer(room, true, "Hanna", "pc");
		ContactActivity screen = ParticipantsTest.openParticipants();
		EditText input = screen.findViewById(R.id.chat_content_edt);
		// As attendee, switch 0 disables the input and shows the disabled hint, also in a
		// ChatActivity opened afterwards; 1 enables it again with the normal hint.
		hanna.sdk.roomSetData("room.enable.public.chat", 0L, null);
		Peer.settle();
		assertFalse(input.isEnabled());
		assertEquals(screen.getString(R.string.chat_edit_disable_hint_text), input.getHint().toString());
		assertFalse(Robolectric.buildActivity(ChatActivity.class).setup().get().findViewById(R.id.chat_content_edt).isEnabled());

		hanna.sdk.roomSetData("room.enable.public.chat", 1L, null);
		Peer.settle();
		assertTrue(input.isEnabled());
		assertEquals(screen.getString(R.string.chat_edit_hint_text), input.getHint().toString());

		String hostRoom = Meeting.newRoom();
		Meeting.join(hostRoom, true, "Me");
		// As host, switching it off leaves the input enabled.
		RtSDKLive.getInstance().getRtSDK().roomSetData("room.enable.public.chat", 0L, null);
		Peer.settle();
		assertTrue(ParticipantsTest.openParticipants().findViewById(R.id.chat_content_edt).isEnabled());
	}

	@Test
	public void aStoreOpensTheDatabaseItNames() {
		// The database file must exist under the name given to the constructor.
		new DbOperator(RuntimeEnvironment.getApplication(), "other.db", 1);
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("other.db").exists());
	}

	@Test
	public void batchWritesReopenAClosedStore() {
		DbOperator db = DbOperator.getInstance(RuntimeEnvironment.getApplication());
		ContentValues row = new ContentValues();
		row.put(CylaTraSqliteHelper.COLUMN_TEXT, "kept");
		String count = "SELECT COUNT(*) FROM " + CylaTraSqliteHelper.TABLE_CHAT;
		int before = db.getCounts(count);
		// The store is closed first, so the batch write must reopen it; the count rises by one.
		db.close();
		db.insertTransaction(CylaTraSqliteHelper.TABLE_CHAT, new ArrayList<ContentValues>(Collections.singletonList(row)));
		assertEquals(before + 1, db.getCounts(count));
	}
}
