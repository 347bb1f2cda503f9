/*
 * Checks that a saved language carries over to the next start. The first test writes a locale
 * record with count 2 into the storage file, runs a scripted session for 240 frames to the main
 * menu, then checks the header count and the Play label. The second test sets the default locale
 * to ROOT, runs variant detection and expects index 0.
 */
package com.teltatra.start;

import static org.junit.Assert.assertEquals;

import com.teltatra.pool.GameConfig;
import com.teltatra.rfnative.rflib.DataWriter;
import com.teltatra.stream.codec.GameState;
import com.teltatra.stream.codec.LocaleInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The language chosen before is the language of the next start: the locale the language menu saved
 * (storage index 8, as LocaleSaveInfoJob writes it) is in the app's files when the game starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w640dp-h360dp-land-mdpi", shadows = HostGLES20.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LanguageKeptTest {

	@Test
	public void theSavedLanguageIsShownAtTheNextStart() throws Exception {
		File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "RFSaveData8.rfo");
		saved.getParentFile().mkdirs();
		// The file must be written before the session runs so that startup finds it.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(saved))) {
			new DataWriter(out).write(LocaleInfo.createWithCount(2));
		}
		new StartSession().run("frames 240\n"
				+ "expect screen 0:MainMenu\n");
		// The count 2 written above shows that the saved record was loaded.
		assertEquals(2, GameState.getHeader().count);
		assertEquals("Jouer", MenuTest.text("Play"));
	}

	@Test
	public void aDeviceWithNoLanguageGetsTheFirstTable() {
		Locale device = Locale.getDefault();
		try {
			Locale.setDefault(Locale.ROOT);
			GameConfig.detectVariant();
			assertEquals(0, GameConfig.selectedIndex);
		} finally {
			// Restoring the device locale keeps ROOT from leaking into later tests in the same
			// JVM.
			Locale.setDefault(device);
		}
	}
}
