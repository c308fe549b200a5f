/*
 * Drives the rename screen and the IDC choice screen against a room that is joined before each
 * test, then checks what reached the room and the stored preferences. joinRoom stores the nick
 * Alice and initialises the shared RtSDKLive room with a launch code. It idles the main looper
 * before reading the room into a field, and every test compares against that field. Each click is
 * followed by a main-looper idle so that posted work runs before the asserts.
 */
package com.cylatra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.cylatra.activity.NameChangeActivity;
import com.cylatra.activity.NetworkSelectActivity;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.login.ServiceStandIn;
import com.gensee.room.LaunchCode;
import com.gensee.room.RtSdk;
import com.gensee.routine.IDCInfo;
import com.jaldavex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

/** J22 rename and J23 IDC choice, against the room stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * Room of the shared RtSDKLive instance, read once the join has run, so the asserts compare
	 * the screens against its live state.
	 */
	private RtSdk room;

	@Before
	public void joinRoom() {
		// Robolectric's stand-in animation runner cannot animate a window's root view (the header toast)
		ShadowView.setUseRealViewAnimations(true);
		SharePreferences.getIns().putLoginNick("Alice");
		RtSDKLive.getInstance().initRtSDK(RuntimeEnvironment.getApplication(), LaunchCode.encode("settings", true, "Alice"));
		// Runs what the init posted on the main looper, so the room state is settled before
		// getRtSDK is read.
		ShadowLooper.idleMainLooper();
		room = RtSDKLive.getInstance().getRtSDK();
	}

	@Test
	public void renameGoesToTheRoomAndIsStored() {
		NameChangeActivity screen = Robolectric.buildActivity(NameChangeActivity.class).setup().get();
		EditText name = screen.findViewById(R.id.name);
		// The field starts from the nick stored in joinRoom.
		assertEquals("Alice", name.getText().toString());
		// The spaces around the name check trimming: " Bob " must reach both the room and the
		// preferences as "Bob".
		name.setText(" Bob ");
		screen.findViewById(R.id.btnright).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		assertEquals("Bob", room.getSelfUserInfo().getName());
		assertEquals("Bob", SharePreferences.getIns().getLoginNick());
	}

	@Test
	public void anEmptyNameIsRefusedWithItsTip() {
		NameChangeActivity screen = Robolectric.buildActivity(NameChangeActivity.class).setup().get();
		screen.findViewById(R.id.input_name_clear_iv).performClick();
		((EditText) screen.findViewById(R.id.name)).setText("   ");
		// After the clear button, three spaces count as empty, so saving is refused, the screen
		// stays open and the room keeps the name Alice.
		screen.findViewById(R.id.btnright).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(screen.isFinishing());
		assertEquals("Alice", room.getSelfUserInfo().getName());
		// The tip is shown as a header toast, which ServiceStandIn records for this check.
		assertEquals(screen.getString(R.string.join_name_tip), ServiceStandIn.lastHeaderToast());
	}

	@Test
	public void theRoomsIdcsAreListedTheCurrentMarkedAndTheChoiceSet() {
		IDCInfo[] idcs = room.getIDCs();
		NetworkSelectActivity screen = Robolectric.buildActivity(NetworkSelectActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = screen.findViewById(R.id.provider_listview);
		assertEquals(idcs.length, list.getAdapter().getCount());
		for (int i = 0; i < idcs.length; i++) {
			assertEquals(idcs[i].getName(), screen.myListItems.get(i).name);
			assertEquals(idcs[i].getId().equals(room.getCurIDC()), screen.myListItems.get(i).selected);
		}
		// Picks an IDC that is not the current one: index 1 when the first is current, otherwise
		// index 0, so the room needs at least two IDCs.
		int other = idcs[0].getId().equals(room.getCurIDC()) ? 1 : 0;
		// The click must mark the chosen row in myListItems; the room's current IDC is checked
		// only after the confirm button.
		shadowOf(list).performItemClick(other);
		assertTrue(screen.myListItems.get(other).selected);
		screen.findViewById(R.id.btnright).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(idcs[other].getId(), room.getCurIDC());
		assertTrue(screen.isFinishing());
	}
}
