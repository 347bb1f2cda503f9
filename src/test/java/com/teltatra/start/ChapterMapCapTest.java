package com.teltatra.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.bootstrap.tables.scene.ServiceRegistry;
import com.teltatra.config.Game;
import com.teltatra.config.PathRouletteScreen;
import com.teltatra.config.PurchaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The chapter map's cap while Part II is unpaid: slot 0 keeps progress up to chapter 4, but the
 * map (config/PathRouletteScreen) lets the player reach stop 3 only; there it offers Part II, the
 * purchase goes to the billing stand-in, which answers unpaid, and the player is walked back to
 * the last open stop. One test, one start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w640dp-h360dp-land-mdpi", shadows = HostGLES20.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChapterMapCapTest {
	StartSession session = new StartSession();

	@Test
	public void theTrialsMapStopsAtItsCapAndOffersPartII() throws Exception {
		// Written before the session starts, so the start reads this progress.
		LevelKeptTest.keep(3, 4);

		try {
			session.startToMainMenu();
			playIntoTheChapterMap(session);
			PathRouletteScreen map = (PathRouletteScreen) ((Game) ServiceRegistry.scene.renderer).levelView.subScene;
			// The map offers 3 stops, though the kept progress goes further.
			assertEquals(3, map.levelCount);
			// Four presses, one more than the cap allows, each with 200 frames to walk.
			for (int i = 0; i < 4; i++) {
				session.step("key DPAD_RIGHT");
				session.step("frames 200");
			}
			assertEquals("the map stops at the cap", 3, map.currentIndex);
			assertEquals(PathRouletteScreen.textUnlockOffer, map.mode);
			assertEquals("the offer waits for an answer", 10, map.state);

			// Buy: the stand-in answers unpaid, the cap stays and the player walks back.
			session.step("key DPAD_RIGHT");
			session.step("key BUTTON_A");
			session.step("frames 400");
			assertTrue(PurchaseManager.instance.pendingPurchase.isDone());
			assertFalse(PurchaseManager.instance.pendingPurchase.isSuccessful());
			assertEquals(3, map.levelCount);
			// Walked back from the offer to the last open stop, index 2.
			assertEquals(2, map.currentIndex);
			assertEquals(3, map.state);
			session.step("expect level " + LevelData.CHAPTER_MAP);
		} finally {
			// In finally, so the GL thread stops even when an assertion fails.
			session.glThread.shutdownNow();
		}
	}

	/** From the main menu, with slot 0's progress kept: Play opens the chapter map, and lets it settle. */
	static void playIntoTheChapterMap(StartSession session) throws Exception {
		session.step("tap Play");
		session.step("frames 200");
		session.step("expect level " + LevelData.CHAPTER_MAP);
		// 240 more frames for the map to settle.
		session.step("frames 240");
	}
}
