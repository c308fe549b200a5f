/*
 * Checks the feedback flow end to end. FeedbackProblemActivity counts the trimmed text and keeps
 * the consent choice. UploadServices zips the logs with a password and posts them with the message
 * to StubServer. Zips made while the server is down stay in the log folder and go out with the
 * next upload, and DecryptionZipUtil unpacks nested entries and reports a wrong password as false.
 * setUp signs in, stores the site, session and user ids, and writes a log line; tearDown stops the
 * server.
 */
package com.cylatra.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatra.activity.FeedbackProblemActivity;
import com.cylatra.app.SharePreferences;
import com.cylatra.login.ServiceStandIn;
import com.cylatra.service.UploadServices;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.StringUtil;
import com.cylatra.utils.upload.DecryptionZipUtil;
import com.jaldavex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;
import stubserver.StubServer;

/** J25: feedback text counted, consent kept, logs zipped with AES and uploaded with the message to the stand-in service. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedbackTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Upload files are counted here; anything that is not a .log file is a leftover.
	 */
	private final File logDir = new File(Environment.getExternalStorageDirectory(), "meetingapp/log");

	@Before
	public void setUp() throws Exception {
		SharePreferences.getIns().putLoginNick("Alice"); // as the join form stores it
		ServiceStandIn.signIn(app, "Alice", "20011001");
		// what the room reports on join
		SharePreferences.getIns().putSiteId("1001");
		// These ids make up the upload file names, 1001_20011_3001_ followed by a timestamp.
		SharePreferences.getIns().putSessionId("20011");
		SharePreferences.getIns().putUserId("3001");
		LogUtils.initLog(app);
		// The unzipped upload must contain this line.
		LogUtils.i("Test", "joined room 20011");
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private void upload(Intent intent) throws Exception {
		// The service works on extra threads; the threads present before it runs are noted so that
		// only the new ones are awaited.
		Set<Thread> before = ServiceStandIn.threads();
		Robolectric.buildIntentService(UploadServices.class, intent).handleIntent();
		ServiceStandIn.awaitThreads(before);
	}

	@Test
	public void feedbackIsCountedAndUploadedWithTheEncryptedLogs() throws Exception {
		SharePreferences.getIns().putFeedBackAgreed(true);
		FeedbackProblemActivity screen = Robolectric.buildActivity(FeedbackProblemActivity.class).setup().get();
		CheckBox consent = screen.findViewById(R.id.check_box);
		// The consent box starts checked because agreement was stored as true.
		assertTrue(consent.isChecked());
		((EditText) screen.findViewById(R.id.content_insert)).setText("  Video froze ");
		// "  Video froze " is 14 characters, but the counter shows 11, the length of the trimmed
		// text, which is also the message the server receives.
		assertEquals(String.format(screen.getString(R.string.feedback_count_num), 11),
				((TextView) screen.findViewById(R.id.feed_count)).getText().toString());
		// Tapping the description toggles the box, and a fresh screen shows it unchecked, so the
		// choice is stored on commit.
		screen.findViewById(R.id.check_box_desc).performClick();
		assertFalse(consent.isChecked());
		screen.findViewById(R.id.feed_back_commit).performClick();
		assertTrue(screen.isFinishing());
		screen = Robolectric.buildActivity(FeedbackProblemActivity.class).setup().get();
		assertFalse(((CheckBox) screen.findViewById(R.id.check_box)).isChecked());

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UploadServices.class.getName(), service.getComponent().getClassName());
		upload(service);

		Map<String, String> message = StubServer.feedbackMessages().get(0);
		assertEquals("Video froze", message.get("message"));
		assertEquals("Alice", message.get("username"));
		File zip = File.createTempFile("feedback", ".zip");
		Files.write(zip.toPath(), StubServer.uploadedFiles().values().iterator().next());
		File out = Files.createTempDirectory("feedback").toFile();
		// The uploaded bytes are written to a temp file and unzipped with the password the test
		// passes; the first extracted file holds the log.
		DecryptionZipUtil.unzip(zip.getPath(), out.getPath(), "ZIP_PASSWORD_PLACEHOLDER");
		String log = new String(Files.readAllBytes(out.listFiles()[0].toPath()), "UTF-8");
		assertTrue(log, log.contains("joined room 20011"));
	}

	@Test
	public void filesAreNamedBySessionKeptWhileTheServiceIsDownAndSentWithTheNextFeedback() throws Exception {
		// With the server down, the upload leaves a .txt and a .zip with the same base name, made
		// of the three ids and a 14-digit timestamp.
		StubServer.stop();
		Intent intent = new Intent(app, UploadServices.class).putExtra(UploadServices.UPLOAD_MESSAGE, "first");
		upload(intent);
		String[] kept = logDir.list((dir, name) -> !name.endsWith(".log"));
		Arrays.sort(kept);
		assertEquals(2, kept.length);
		assertTrue(kept[0], kept[0].matches("1001_20011_3001_\\d{14}\\.txt"));
		assertEquals(kept[0].replace(".txt", ".zip"), kept[1]);

		Thread.sleep(1000); // zips are named to the second
		StubServer.start();
		upload(intent.putExtra(UploadServices.UPLOAD_MESSAGE, "second"));
		// Once the server is back, the second upload also sends the kept zip, giving two messages,
		// and no files are left.
		assertEquals(2, StubServer.feedbackMessages().size());
		assertEquals(0, logDir.list((dir, name) -> !name.endsWith(".log")).length);

		// the message names the log URL: port 8080, the fid, its check and twice the size floored at 1000
		String fid = kept[1].replace(".zip", "");
		String url = null;
		for (Map<String, String> m : StubServer.feedbackMessages()) {
			// The message whose file URL contains the kept zip's fid is the one that carried it.
			if (m.get("file").contains(fid)) {
				url = m.get("file");
			}
		}
		Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:8080/\\?ver=1&check=(\\w+)&fid=" + fid + "&fsize=(\\d+)&suffix=zip").matcher(url);
		assertTrue(url, m.matches());
		// check is the MD5 of the fid followed by the fixed string.
		assertEquals(StringUtil.getMD5Str(fid + "CHECK_SALT_PLACEHOLDER"), m.group(1));
		long size = StubServer.uploadedFile(fid).length;
		// fsize is twice the larger of the size and 1000: a 600-byte zip gives 2000, a 1500-byte
		// zip gives 3000.
		assertEquals(2 * Math.max(1000, size), Long.parseLong(m.group(2)));
	}

	@Test
	public void entriesInFoldersAreUnpackedIntoTheirFolders() throws Exception {
		File log = File.createTempFile("feedback", ".txt");
		Files.write(log.toPath(), "nested".getBytes("UTF-8"));
		File zip = File.createTempFile("feedback", ".zip");
		// The entry is stored under a folder path, so unzip must create logs/ under out.
		AesZipFileEncrypter encrypter = new AesZipFileEncrypter(zip.getPath(), new AESEncrypterBC());
		encrypter.add(log, "logs/a.txt", "secret");
		encrypter.close();
		File out = Files.createTempDirectory("feedback").toFile();
		assertTrue(DecryptionZipUtil.unzip(zip.getPath(), out.getPath(), "secret"));
		assertEquals("nested", new String(Files.readAllBytes(new File(out, "logs/a.txt").toPath()), "UTF-8"));
	}

	@Test
	public void aWrongPasswordIsReportedAsAFailedUnzip() throws Exception {
		File zip = File.createTempFile("feedback", ".zip");
		// The zip is made with "secret" and opened with "wrong"; unzip returns false rather than
		// throwing.
		DecryptionZipUtil.zip(Collections.singletonList(File.createTempFile("feedback", ".txt")), zip.getPath(), "secret");
		assertFalse(DecryptionZipUtil.unzip(zip.getPath(), Files.createTempDirectory("feedback").toString(), "wrong"));
	}
}
