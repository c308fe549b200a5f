/*
 * Checks that media from another participant appear in the meeting screen's video container. A
 * host Peer opens its camera, marks it as the active video and sends a frame; then it opens a
 * document page and begins a screen share. Each step is followed by 200 ms of main-looper time and
 * a settle so that views can be added and laid out. Each result is read by drawing a view into a
 * bitmap with native graphics and sampling its middle pixel.
 */
package com.cylatra.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cylatra.activity.VideoFragmentActivity;
import com.cylatra.chat.Peer;
import com.gensee.pdu.PduPage;
import com.jaldavex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** J8 another participant's video, an opened document page and a screen share reach their views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteViewsTest {

	@After
	public void tearDown() {
		MeetingScreen.closeAll();
	}

	/** An NV21 frame of one grey level (no colour). */
	private static byte[] grey(int luma, int width, int height) {
		// NV21 holds a full luma plane followed by half as many bytes of interleaved chroma: 32x24
		// gives 768 luma bytes and 1152 bytes in all. Chroma 128 means no colour, so the frame is
		// plain grey.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, 0, width * height, (byte) luma);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		return frame;
	}

	private static byte[] redPage() {
		// A 64x48 page filled with red, encoded as PNG for the document page's content.
		Bitmap page = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		page.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** The colour at the middle of the view as it draws itself. */
	private static int middle(View view) {
		// createBitmap throws on a zero width or height, so the view must already have been laid
		// out.
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	private static void relayout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		MeetingScreen.settle();
	}

	@Test
	public void videoDocumentAndScreenShareOfAnotherReachTheirViews() {
		String room = MeetingScreen.newRoom();
		Peer host = new Peer(room, true, "Hanna", "pc");
		VideoFragmentActivity screen = MeetingScreen.open(room, false, "Me");
		MeetingScreen.settle();
		ViewGroup container = (ViewGroup) screen.findViewById(R.id.video_container);
		assertEquals(0, container.getChildCount());

		// the host's camera, made the active video by the host's client
		host.sdk.videoOpenCamera(null);
		host.sdk.roomSetData("room.video.active", host.id(), null);
		relayout();
		// Luma 235 is white in video range, so the drawn middle is expected to be near white.
		host.sdk.sendVideoFrame(grey(235, 32, 24), 32, 24);
		relayout();
		View video = screen.findViewById(R.id.videoView);
		assertEquals(1, container.getChildCount());
		assertTrue(Color.red(middle(video)) > 240);

		// a document: its page above the video
		int docId = host.sdk.openDoc("plan", Collections.singletonList(new PduPage(redPage())));
		assertTrue(docId > 0);
		relayout();
		assertEquals(2, container.getChildCount());
		// The document page adds a second child and draws as the red page.
		assertEquals(Color.RED, middle(screen.findViewById(R.id.docView)));

		// a screen share takes the document's place
		host.sdk.beginScreenShare();
		relayout();
		// Luma 16 is black in video range, hence the Color.BLACK check below.
		host.sdk.sendScreenFrame(grey(16, 32, 24), 32, 24);
		relayout();
		assertEquals(2, container.getChildCount());
		View share = screen.findViewById(R.id.video_as_data);
		// The share view sits inside the container's first child rather than being that child.
		assertEquals(share.getParent(), container.getChildAt(0));
		assertEquals(Color.BLACK, middle(share));
	}
}
