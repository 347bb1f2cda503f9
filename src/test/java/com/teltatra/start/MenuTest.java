package com.teltatra.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.teltatra.config.PurchaseManager;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.gui.menus.MenuScreens;
import com.teltatra.gui.menus.MenuPage;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.stream.codec.GameState;
import com.teltatra.subtitles.Sound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The menus on the shipped data, from the start: each screen the menus' buttons open (and those
 * no button opens, as the data's LevelPacket opens them), and Back;
 * the audio sliders, the subtitles and controls options; another language; Buy Part II against
 * the billing stand-in; Yes on the exit confirm. One test, one start: the game keeps its state in
 * static fields. Buttons are tapped at the place the open screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w640dp-h360dp-land-mdpi", shadows = HostGLES20.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MenuTest {
	StartSession session = new StartSession();

	@Test
	public void menusOpenTheirScreensAndTheirOptionsWork() throws Exception {
		try {
			session.startToMainMenu();

			// Settings, Audio settings and Back.
			tap("Settings");
			expectScreen("1:SettingsScreen");
			tap("AudioSettings");
			expectScreen("5:OptionsScreen");
			// A slider follows the finger; the keys move the selection and step the slider.
			Widget music = item("MusicSlider");
			// The press lands 4 px inside the slider's left edge, at half its hit height, and
			// moves 1 px right. Music must end below 0.1, so a press at the left edge sets the
			// slider near its low end.
			session.step("down " + (music.getLeft() + 4) + " " + (music.getTop() + music.hitSize.y / 2));
			session.step("frames 5");
			session.step("move " + (music.getLeft() + 5) + " " + (music.getTop() + music.hitSize.y / 2));
			session.step("frames 5");
			session.step("up " + (music.getLeft() + 5) + " " + (music.getTop() + music.hitSize.y / 2));
			session.step("frames 5");
			assertTrue("music volume " + GameState.getCache().weights[0], GameState.getCache().weights[0] < 0.1f);
			// DPAD_DOWN moves to the effects slider and DPAD_LEFT steps it below 1. The third
			// weight must stay at exactly 1, so the key steps only the selected slider.
			session.step("key DPAD_DOWN");
			session.step("key DPAD_LEFT");
			assertTrue("effects volume " + GameState.getCache().weights[1], GameState.getCache().weights[1] < 1f);
			assertEquals(1f, GameState.getCache().weights[2], 0f);
			tap("Back");
			expectScreen("1:SettingsScreen");

			// Subtitles toggle; the controls option (offered on the menu level) cycles.
			boolean subtitles = Sound.isEnabled();
			tap("SubTitlesOnOff");
			assertEquals(!subtitles, Sound.isEnabled());
			assertEquals(subtitles ? "Subtitles: off" : "Subtitles: on", text("SubTitlesOnOff"));
			// Without this item on the settings screen the cycle checks are skipped. With it, two
			// taps must bring back the first label.
			if (item("ControlsRightLeft") != null) {
				assertEquals("Controls: right-handed", text("ControlsRightLeft"));
				tap("ControlsRightLeft");
				assertEquals("Controls: left-handed", text("ControlsRightLeft"));
				tap("ControlsRightLeft");
				assertEquals("Controls: right-handed", text("ControlsRightLeft"));
			}

			// Another language changes the texts; Back from the settings keeps the choice.
			tap("Language");
			expectScreen("3:LanguageMenu");
			tap("German");
			assertEquals("Zurueck", text("Back"));
			tap("Back");
			expectScreen("1:SettingsScreen");
			assertEquals("Sprache", text("Language"));
			assertEquals(1, GameState.getHeader().count);
			tap("Back");
			expectScreen("0:MainMenu");
			assertEquals("Spielen", text("Play"));
			String saved = java.util.Arrays.toString(session.activity.fileList());
			assertTrue("the language is saved (storage index 8): " + saved, saved.contains("RFSaveData8.rfo"));

			// Buy Part II: the stand-in refuses, the trial stays.
			tap("BuyPartII");
			expectScreen("13:BuyScreen");
			tap("BuyNormal");
			session.step("frames 60");
			// The billing service has answered within the 60 frames: the purchase is done but not
			// successful, the slot count stays 3 and the buy screen stays open.
			assertNotNull(PurchaseManager.instance.pendingPurchase);
			assertTrue(PurchaseManager.instance.pendingPurchase.isDone());
			assertFalse(PurchaseManager.instance.pendingPurchase.isSuccessful());
			assertEquals(3, PurchaseManager.instance.getSlotCount());
			expectScreen("13:BuyScreen");
			tap("Back");
			expectScreen("0:MainMenu");

			// Credits plays the credits level, which goes back to the main menu.
			tap("Credits");
			session.step("frames 60");
			// The trailing 600 caps the wait in frames. The credits level has to end on its own
			// for the main menu and the start level to come back.
			session.step("expect level " + LevelData.CREDITS);
			session.step("until screen 0:MainMenu | 600");
			session.step("expect level " + MakeData.START_LEVEL);

			// The screens no menu button in the code opens, opened as a LevelPacket in the data
			// opens a screen: New game, Chapter select, Help and its pages; Back returns.
			session.open(MenuScreens.SCREEN_NEW_GAME);
			expectScreen("6:SaveSlotsScreen");
			tap("Back");
			expectScreen("0:MainMenu");
			session.open(MenuScreens.SCREEN_CHAPTERS);
			expectScreen("8:ChapterSelectScreen");
			tap("Back");
			expectScreen("0:MainMenu");
			session.open(MenuScreens.SCREEN_HELP);
			expectScreen("10:CharacterScreen");
			tap("Inventor");
			expectScreen("11:BackOnlyScreen");
			tap("Back");
			expectScreen("10:CharacterScreen");
			tap("Snail");
			expectScreen("12:HelpScreen");
			tap("Back");
			expectScreen("10:CharacterScreen");
			tap("Back");
			expectScreen("0:MainMenu");

			// Exit: No returns, Yes finishes the app.
			tap("Exit");
			expectScreen("9:TitleScreen");
			tap("No");
			expectScreen("0:MainMenu");
			tap("Exit");
			tap("Yes");
			// Finishing is checked after 30 frames, once the confirm's Yes has reached the
			// activity.
			session.step("frames 30");
			assertTrue(session.activity.isFinishing());
		} finally {
			// Shut even when an assertion fails, so the GL thread does not outlive the test.
			session.glThread.shutdownNow();
		}
	}

	/** The open screen's item of that name, or null. */
	static Widget item(String name) {
		MenuPage page = MenuScreens.screens[MenuScreens.activeIndex];
		return page.findItem(name);
	}

	static String text(String name) {
		// A missing item ends in a NullPointerException, and an item that is not a TextLabel in a
		// ClassCastException.
		return ((TextLabel) item(name)).text;
	}

	/** Taps the item in the middle of the rectangle the screen shows it in, and waits for the screens to settle. */
	void tap(String name) throws Exception {
		Widget w = item(name);
		// The message names the open screen, so a failed tap shows where it happened.
		assertNotNull(name + " on " + GameView.screen(), w);
		// Centre of the hit rectangle: left 100 and width 80 give x 140. The two-number form of
		// tap applies no displayScale, so these numbers reach the view as they are.
		session.step("tap " + (w.getLeft() + w.hitSize.x / 2) + " " + (w.getTop() + w.hitSize.y / 2));
		// 90 frames of 16 ms, about 1.5 s, let the screen change finish before the next check.
		session.step("frames 90");
	}

	void expectScreen(String screen) throws Exception {
		// The trailing " |" has to meet the separator after the name, so a screen whose name only
		// starts with this one does not match.
		session.step("expect screen " + screen + " |");
	}
}
