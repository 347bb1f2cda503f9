package com.teltatra.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The start on the shipped data (src/main/expansion): the activity reaches its first game frame,
 * loading ends in the main menu, and a menu button opens its screen. One test: the game keeps its
 * state in static fields, and a process starts it once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w640dp-h360dp-land-mdpi", shadows = HostGLES20.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

	@Test
	public void startsIntoTheMainMenuAndOpensSettings() throws Exception {
		// frames 10 makes the surface and draws before "view running" is checked. until waits up
		// to 600 frames for the menu, and 60 more frames let it settle before the tap.
		new StartSession().run("frames 10\n"
				+ "expect view running\n"
				+ "until screen 0:MainMenu |\n"
				+ "expect level " + MakeData.START_LEVEL + "\n"
				+ "frames 60\n"
				+ "tap Settings\n"
				+ "until screen 1:SettingsScreen |\n"
				+ "expect screen 1:SettingsScreen |\n");
	}
}
