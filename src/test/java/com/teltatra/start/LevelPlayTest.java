package com.teltatra.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.teltatra.bootstrap.tables.scene.ServiceRegistry;
import com.teltatra.config.Game;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Effect;
import com.teltatra.pool.EffectManager;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.subtitles.Sound;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Play on the shipped data, from the start: Play starts a new game on slot 0, a tap skips the
 * intro to the level; the Inventor walks and jumps by keys and by the on-screen controls, opens
 * the door at its switch (with its sound), meets the wall that stands in the Future only,
 * switches to the Snail and back; the music and a line with its subtitle start through the mixer;
 * pause keeps the progress in the slot, Continue resumes, Exit to menu returns to the main menu;
 * New game on another slot starts its intro.
 * One test, one start: the game keeps its state in static fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w640dp-h360dp-land-mdpi", shadows = HostGLES20.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LevelPlayTest {
	/**
	 * One session per test; the game's static state allows only one start per run.
	 */
	StartSession session = new StartSession();

	@Test
	public void newGamePlaysTheLevelAndPauseKeepsIt() throws Exception {
		try {
			session.startToMainMenu();
			playIntoTheLevel(session);
			GameScene level = Game.pendingLevel;
			SceneNode inventor = level.getManager().findByName("Inventor");
			SceneNode door = level.getManager().findByName("Door");
			// The music and the line start through the mixer; the line shows its subtitle.
			assertTrue(started(LevelData.SOUND_MUSIC));
			assertTrue(started(LevelData.SOUND_LINE));
			assertEquals("The time machine works!", Sound.currentText);

			// The on-screen Right walks, the D-pad walks on up to the closed door.
			float start = x(inventor);
			Widget right = ((Game) ServiceRegistry.scene.renderer).controlsPanel.findChild("Right", 0);
			// The centre of the control's hit area, in screen pixels: its left and top plus half
			// the hit size.
			float rx = right.getLeft() + right.hitSize.x / 2, ry = right.getTop() + right.hitSize.y / 2;
			// A press held for 40 frames, then released, so the walk comes from the control and
			// not from a tap.
			session.step("down " + rx + " " + ry);
			session.step("frames 40");
			session.step("up " + rx + " " + ry);
			session.step("frames 5");
			// The 50 units of margin show a real walk rather than a one-frame nudge.
			assertTrue("walked by the on-screen control to " + x(inventor), x(inventor) > start + 50f);
			session.step("key RIGHT down");
			session.step("frames 150");
			session.step("key RIGHT up");
			session.step("frames 10");
			// 150 frames of walking would carry past 690 if the closed door did not stop the
			// Inventor.
			assertTrue("stopped by the door at " + x(inventor), x(inventor) > 600f && x(inventor) < 690f);
			float ground = y(inventor);
			session.step("key BUTTON_A down");
			session.step("frames 8");
			// y grows downwards, so a jump shows as y falling more than 20 below the ground line.
			assertTrue("jumped to " + y(inventor), y(inventor) < ground - 20f);
			session.step("key BUTTON_A up");
			session.step("frames 90");
			// After 90 frames the Inventor is back on the ground, within 2 units.
			assertEquals(ground, y(inventor), 2f);

			// Interact at the switch opens the door, with its sound.
			assertFalse(started(LevelData.SOUND_DOOR));
			session.step("key BUTTON_X");
			// The opened door is seen as the door no longer being persistent.
			assertFalse(door.isPersistent());
			assertTrue(started(LevelData.SOUND_DOOR));

			// In the Future the wall stops the Inventor; in the Past the way is free.
			session.step("key RIGHT down");
			session.step("frames 60");
			session.step("key RIGHT up");
			session.step("key BUTTON_B");
			session.step("frames 30");
			// Index 1 is the Future, where the wall stands; BUTTON_B toggles between the two
			// times.
			assertEquals(1, level.getTimeline().getCurrentIndex());
			session.step("key RIGHT down");
			session.step("frames 90");
			session.step("key RIGHT up");
			// Stopped before the wall's place at about 1000.
			assertTrue("stopped by the wall at " + x(inventor), x(inventor) > 900f && x(inventor) < 990f);
			session.step("key BUTTON_B");
			session.step("frames 30");
			assertEquals(0, level.getTimeline().getCurrentIndex());
			session.step("key RIGHT down");
			session.step("frames 60");
			session.step("key RIGHT up");
			// Back in the Past (index 0), the same walk passes 1010, where the wall stood.
			assertTrue("past the wall's place at " + x(inventor), x(inventor) > 1010f);

			// To the Snail and back.
			session.step("key BUTTON_R1");
			assertEquals("Snail", level.getCharacterName());
			session.step("key BUTTON_R1");
			assertEquals("Inventor", level.getCharacterName());

			// The music loops: it still plays long after its 2 s.
			assertTrue(playing(LevelData.SOUND_MUSIC));

			// Pause keeps the progress in slot 0 and holds the level; Continue resumes it.
			session.step("key MENU");
			session.step("frames 60");
			session.step("expect screen 4:PauseMenuScreen");
			assertTrue(level.paused);
			String files = Arrays.toString(session.activity.fileList());
			// Both halves of the slot must be written: the slot info at index 0 and the container
			// at index 1, as LevelKeptTest keeps them.
			assertTrue("slot 0 kept: " + files, files.contains("RFSaveData0.rfo") && files.contains("RFSaveData1.rfo"));
			session.step("tap Continue");
			session.step("frames 60");
			assertFalse(level.paused);

			// Exit to the menu.
			session.step("key MENU");
			session.step("frames 60");
			session.step("tap ExitToMenu");
			session.step("frames 200");
			session.step("expect screen 0:MainMenu");
			// Exit goes back to the start level, whose timer opens the main menu.
			session.step("expect level " + MakeData.START_LEVEL);

			// New game (opened as a LevelPacket in the data opens a screen): an empty slot starts
			// the intro.
			session.open(com.teltatra.gui.menus.MenuScreens.SCREEN_NEW_GAME);
			session.step("expect screen 6:SaveSlotsScreen");
			// Slot2 is empty here, since only slot 0 was kept, so it starts the intro.
			session.step("tap Slot2");
			session.step("frames 150");
			session.step("expect level " + LevelData.INTRO);
		} finally {
			// Stopped even when a step fails, so the GL thread does not outlive the test.
			session.glThread.shutdownNow();
		}
	}

	/** From the main menu: Play starts a new game's intro on slot 0, and a tap skips it to the level. */
	static void playIntoTheLevel(StartSession session) throws Exception {
		session.step("tap Play");
		session.step("frames 150");
		session.step("expect level " + LevelData.INTRO);
		// The centre of the 640x360 mdpi screen the config sets.
		session.step("tap 320 180");
		session.step("frames 120");
		session.step("expect level " + LevelData.LEVEL + " as Inventor");
	}

	static float x(SceneNode node) {
		return node.getLocalTransform().getMatrix().x;
	}

	static float y(SceneNode node) {
		return node.getLocalTransform().getMatrix().y;
	}

	/** Whether a voice of the mixer (pool/EffectManager) was started with the sound (a voice keeps its sound when it ends). */
	static boolean playing(int sound) {
		for (Effect voice : EffectManager.slots) {
			// Only a voice holding a MediaPlayer can report whether it still plays; effect voices
			// are skipped.
			if (voice != null && voice.record != null && voice.record.key == sound && voice.tag instanceof MediaPlayer) {
				// The first matching voice decides, playing or not.
				return ((MediaPlayer) voice.tag).isPlaying();
			}
		}
		return false;
	}

	static boolean started(int sound) {
		// True even after the sound has ended, since a finished voice keeps its record; this means
		// "was started", not "is playing".
		for (Effect voice : EffectManager.slots) {
			if (voice != null && voice.record != null && voice.record.key == sound) {
				return true;
			}
		}
		return false;
	}
}
