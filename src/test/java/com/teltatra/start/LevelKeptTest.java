package com.teltatra.start;

import static org.junit.Assert.assertEquals;

import com.teltatra.config.Game;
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
 * index 0, and the slot's container, index 1) is found again at the next start: Play opens the
 * chapter map at the kept chapter, and choosing it goes through the chapter's intro to the level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w640dp-h360dp-land-mdpi", shadows = HostGLES20.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LevelKeptTest {

	@Test
	public void theKeptSlotLeadsBackToTheLevel() throws Exception {
		GameStorageInfo info = GameStorageInfo.create();
		GameState.initCache(info);
		info.flags[0] = true;
		info.indexes[0] = LevelData.CHAPTER_NAMES[0];
		info.counts[0] = 1;
		save(0, info);
		GameStorageData slot = GameStorageData.create();
		slot.kind = LevelData.LEVEL;
		slot.mode = LevelData.CHAPTER_NAMES[0];
		slot.depth = 1;
		save(1, slot);

		new StartSession().run("frames 240\n"
				+ "expect screen 0:MainMenu\n"
				+ "tap Play\n"
				+ "frames 200\n"
				+ "expect level " + LevelData.CHAPTER_MAP + "\n"
				+ "frames 240\n"
				+ "key BUTTON_A\n"
				+ "frames 250\n"
				+ "expect level " + LevelData.INTRO + "\n"
				+ "tap 320 180\n"
				+ "frames 150\n"
				+ "expect level " + LevelData.LEVEL + " as Inventor\n");
		assertEquals(1, GameState.getCache().counts[0]);
		assertEquals(LevelData.LEVEL, Game.pendingLevel.variant);
	}

	static void save(int index, Message m) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "RFSaveData" + index + ".rfo");
		file.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			new DataWriter(out).write(m);
		}
	}
}
