package com.teltatra.start;

import static org.junit.Assert.assertEquals;

import com.teltatra.config.Game;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.gui.menus.MenuScreens;
import com.teltatra.pool.Message;
import com.teltatra.rfnative.rflib.DataWriter;
import com.teltatra.stream.codec.GameState;
import com.teltatra.stream.codec.GameStorageData;
import com.teltatra.stream.codec.GameStorageInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Progress kept in slot 0 by an earlier run (what the level's pause writes: the slot info, storage
 * index 0, and the slot's container, index 1) is found again at the next start: Load game shows
 * the kept chapter on Slot1, and Slot1 loads the slot and goes to its level. No menu button in the
 * code opens Load game, so it is opened as a LevelPacket in the data opens a screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w640dp-h360dp-land-mdpi", shadows = HostGLES20.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LevelKeptTest {
	StartSession session = new StartSession();

	@Test
	public void theKeptSlotLeadsBackToTheLevel() throws Exception {
		// The slot files have to be on disk before the game starts, because the next start is
		// where the kept progress should be found.
		keep(0, 1);

		try {
			session.startToMainMenu();
			session.open(MenuScreens.SCREEN_LOAD_GAME);
			session.step("expect screen 2:SlotMenu");
			assertEquals("Chapter 1", ((TextLabel) MenuTest.item("Slot1")).text);
			session.step("tap Slot1");
			session.step("frames 250");
			session.step("expect level " + LevelData.LEVEL + " as Inventor");
		} finally {
			// Stopped even when a step fails, so the GL thread does not outlive the test.
			session.glThread.shutdownNow();
		}
		// After the load, the slot's chapter count read back equals the 1 written by keep.
		assertEquals(1, GameState.getCache().counts[0]);
		assertEquals(LevelData.LEVEL, Game.pendingLevel.variant);
	}

	/**
	 * Keeps progress in slot 0 as the level's pause writes it: the slot info (storage index 0) with
	 * count chapters reached, at chapter's name, and the slot's container (index 1) in the level.
	 */
	static void keep(int chapter, int count) throws IOException {
		GameStorageInfo info = GameStorageInfo.create();
		GameState.initCache(info);
		info.flags[0] = true;
		info.indexes[0] = LevelData.CHAPTER_NAMES[chapter];
		info.counts[0] = count;
		save(0, info);
		GameStorageData slot = GameStorageData.create();
		slot.kind = LevelData.LEVEL;
		slot.mode = LevelData.CHAPTER_NAMES[chapter];
		slot.depth = 1;
		save(1, slot);
	}

	static void save(int index, Message m) throws IOException {
		// Named as the game names its storage, RFSaveData<index>.rfo in the app's files dir. These
		// are the same two names LevelPlayTest looks for after pause.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "RFSaveData" + index + ".rfo");
		// The files dir may not exist yet under Robolectric, and FileOutputStream would then fail.
		file.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			new DataWriter(out).write(m);
		}
	}
}
