/*
 * Runs the game's start and expansion-download activities under Robolectric with a zip written on
 * the emulated shared storage where the store would put it. Each test starts with the storage
 * mounted, no file, and the downloader state reset. A run reaches the game only when the file is
 * there and marked verified; otherwise it goes through the downloader, which asks first, then
 * checks the file's CRC and either starts the game or deletes the file. Helpers read the
 * downloader's message text and the class of the next activity started.
 */
package com.teltatra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.osao.chronology.R;
import com.teltatra.platform.support.StoreDevice;
import com.teltatra.rfnative.ApkExpansionHelper;
import com.teltatra.rfnative.MainActivity;
import com.teltatra.rfnative.apkexpansion.APKExpansionActivity;
import com.teltatra.rfnative.apkexpansion.RFDownloaderService;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The expansion file: asked for when missing, checked when downloaded, opened when verified. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionFileTest {
	/**
	 * The entry name and text written into the test zip; spoil later finds this text as bytes in
	 * the file.
	 */
	static final String ENTRY = "head_11.rfo", DATA = "the game's header data";

	Application app;

	@Before
	public void setUp() throws Exception {
		// Mounting the storage and deleting any file from an earlier test means each test begins
		// with no expansion file.
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		StoreDevice.expansionFile(app).delete();
		// The downloader's state lives in its (static) service; each test starts with a new one.
		DownloaderService.state = 0;
	}

	static String message(Activity activity) {
		return ((TextView) activity.findViewById(R.id.messageText)).getText().toString();
	}

	/**
	 * Takes the next queued start intent from the activity's shadow; null means nothing was
	 * started.
	 */
	static String startedClass(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void missingFileSendsTheGameToTheDownloaderWhichAsksFirst() {
		// With no file, the game activity finishes at once and hands over to the downloader.
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(game.isFinishing());
		assertEquals(APKExpansionActivity.class.getName(), startedClass(game));

		APKExpansionActivity downloader = Robolectric.buildActivity(APKExpansionActivity.class).setup().get();
		// The manifest gives the file's size as 1048576 bytes.
		assertEquals(app.getString(R.string.rfDownloader_Confirm, "1.00MB"), message(downloader));
	}

	@Test
	public void missingFileDownloadStopsAtTheRefusedLicence() throws Exception {
		APKExpansionActivity downloader = Robolectric.buildActivity(APKExpansionActivity.class).setup().get();
		// Pressing OK on the confirmation starts the download service, which is then the next
		// started service.
		downloader.findViewById(R.id.okButton).performClick();

		Intent service = shadowOf(downloader).getNextStartedService();
		assertEquals(RFDownloaderService.class.getName(), service.getComponent().getClassName());
		// The service is created from that intent and given its start command; idling the main
		// looper runs the posted callbacks, so the refusal reaches the activity's message view
		// before it is read.
		Robolectric.buildService(RFDownloaderService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(app.getString(R.string.state_failed_unlicensed), message(downloader));
		assertFalse(downloader.isFinishing());
		// The refused licence leaves the activity open and nothing marked verified.
		assertFalse(ApkExpansionHelper.isDownloadVerified(app));
	}

	@Test
	public void verifiedFileStartsTheGameWhichOpensIt() throws Exception {
		// File in place and marked verified before any activity runs: the downloader finishes
		// straight away and starts the game.
		StoreDevice.putExpansion(app, ENTRY, DATA);
		ApkExpansionHelper.setDownloadVerified(app);

		APKExpansionActivity downloader = Robolectric.buildActivity(APKExpansionActivity.class).setup().get();
		assertTrue(downloader.isFinishing());
		assertEquals(MainActivity.class.getName(), startedClass(downloader));

		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(game.isFinishing());
		assertNotNull(game.gameView);
		// loadExpansion opens the zip, after which openAsset reads the entry's bytes from it.
		assertTrue(ApkExpansionHelper.loadExpansion());
		try (InputStream in = game.openAsset(ENTRY)) {
			assertEquals(DATA, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void fileThatCameAfterAnAttemptIsNotTrustedUntilVerified() throws Exception {
		// A first launch with no file is the attempt; the file put there afterwards is present but
		// never marked verified.
		Robolectric.buildActivity(MainActivity.class).setup();
		StoreDevice.putExpansion(app, ENTRY, DATA);

		// The second launch still goes to the downloader, since presence alone is not enough.
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(game.isFinishing());
		assertEquals(APKExpansionActivity.class.getName(), startedClass(game));
	}

	@Test
	public void downloadedFileIsCheckedThenTheGameStarts() throws Exception {
		// The file is present but not yet verified, so pressing OK makes the downloader check it
		// instead of fetching it.
		StoreDevice.putExpansion(app, ENTRY, DATA);
		APKExpansionActivity downloader = Robolectric.buildActivity(APKExpansionActivity.class).setup().get();
		downloader.findViewById(R.id.okButton).performClick();

		// The check runs off the UI thread; runUntil moves the main looper on in 50 ms steps until
		// the downloader finishes.
		StoreDevice.runUntil(downloader::isFinishing);
		assertTrue(ApkExpansionHelper.isDownloadVerified(app));
		assertEquals(MainActivity.class.getName(), startedClass(downloader));
	}

	@Test
	public void downloadedFileWithABadCrcIsDeletedAndRetryOffered() throws Exception {
		// Same start as the check above, but with one data byte changed, so the stored CRC no
		// longer matches.
		File file = StoreDevice.putExpansion(app, ENTRY, DATA);
		spoil(file, DATA);
		APKExpansionActivity downloader = Robolectric.buildActivity(APKExpansionActivity.class).setup().get();
		downloader.findViewById(R.id.okButton).performClick();

		String failed = app.getString(R.string.rfDownloader_VerificationFailed);
		// Polls until the failure text appears; on failure the file is deleted and the activity
		// stays open to offer a retry.
		StoreDevice.runUntil(() -> failed.equals(message(downloader)));
		assertEquals(failed, message(downloader));
		assertFalse(file.exists());
		assertFalse(ApkExpansionHelper.isDownloadVerified(app));
		assertFalse(downloader.isFinishing());
	}

	/** Changes one byte of a stored entry's data, so its CRC no longer matches. */
	static void spoil(File zip, String data) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(zip, "rw")) {
			// Reads the whole file; the test zip is tiny, so the int cast cannot overflow.
			byte[] all = new byte[(int) f.length()];
			f.readFully(all);
			// ISO-8859-1 maps each byte to one char, so the string index is the byte offset; the
			// entry is stored uncompressed, so its ASCII text appears in the file as is. If it
			// were absent, at would be -1 and seek would throw.
			int at = new String(all, StandardCharsets.ISO_8859_1).indexOf(data);
			f.seek(at);
			// Writes the low byte of the first char with its lowest bit flipped, e.g. 't' 0x74
			// becomes 'u' 0x75; sizes stay the same and only the CRC check fails.
			f.write(data.charAt(0) ^ 1);
		}
	}
}
