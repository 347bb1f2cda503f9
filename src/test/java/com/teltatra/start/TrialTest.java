package com.teltatra.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.bootstrap.tables.scene.ServiceRegistry;
import com.teltatra.config.Game;
import com.teltatra.config.PurchaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The trial, with Part II unpaid (the billing stand-in owns nothing): slot 0 keeps progress up to
 * chapter 2; on the chapter map chapter 2's intro (the trial's last level) is chosen, and a tap
 * there does not go on to chapter 2 but starts the 3 s countdown (config/Game.updateCountdown),
 * after which the trial's end is shown and the level stays. One test, one start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w640dp-h360dp-land-mdpi", shadows = HostGLES20.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TrialTest {
	StartSession session = new StartSession();

	@Test
	public void afterTheTrialsLastLevelTheCountdownEndsIt() throws Exception {
		LevelKeptTest.keep(1, 2);

		try {
			session.startToMainMenu();
			ChapterMapCapTest.playIntoTheChapterMap(session);
			// Moving right on the chapter map chooses chapter 2's intro, the trial's last level;
			// the frames let the map and then the level load.
			session.step("key DPAD_RIGHT");
			session.step("frames 200");
			session.step("key BUTTON_A");
			session.step("frames 250");
			session.step("expect level " + LevelData.TRIAL_LAST);
			assertEquals(3, PurchaseManager.instance.getSlotCount());

			Game game = (Game) ServiceRegistry.scene.renderer;
			assertFalse(game.isCountdown);
			// This is the centre of the 640x360 screen the qualifiers set.
			session.step("tap 320 180");
			session.step("frames 5");
			assertTrue("the countdown starts", game.isCountdown);
			assertTrue(game.countdownTimer > 0f);
			// These frames must cover the 3 s countdown, or the timer is still positive at the
			// next assert.
			session.step("frames 240");
			// Run out: the trial's end is drawn (Game.update) and the level does not go on.
			assertTrue("the countdown ran out: " + game.countdownTimer, game.countdownTimer < 0f);
			assertTrue(game.isCountdown);
			assertEquals(LevelData.TRIAL_LAST, game.levelId);
			session.step("expect level " + LevelData.TRIAL_LAST);
		} finally {
			// Runs in finally so a failing step does not leave the GL thread running.
			session.glThread.shutdownNow();
		}
	}
}
