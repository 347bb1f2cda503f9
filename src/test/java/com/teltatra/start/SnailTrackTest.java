package com.teltatra.start;

import static com.teltatra.start.LevelPlayTest.x;
import static com.teltatra.start.LevelPlayTest.y;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.config.Game;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.scene.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The Snail on its track, from the start: Play, skip the intro, switch to the Snail; the arrow
 * keys drag it along the track and it stops at the track's end; SpecialAbility stops the level's
 * clock and a second press starts it again, in the level; back as the Inventor, standing on the
 * track, Summon calls the Snail, which flies and lands on the track by him.
 * One test, one start: the game keeps its state in static fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w640dp-h360dp-land-mdpi", shadows = HostGLES20.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SnailTrackTest {
	StartSession session = new StartSession();

	@Test
	public void theSnailRidesItsTrackStopsTheClockAndComesWhenCalled() throws Exception {
		try {
			session.startToMainMenu();
			LevelPlayTest.playIntoTheLevel(session);
			GameScene level = Game.pendingLevel;
			SceneNode snail = level.getManager().findByName("Snail");
			SceneNode inventor = level.getManager().findByName("Inventor");

			// The arrows drag the Snail along the track, on the track's line, up to its end: its
			// head stops at the last bone, two body lengths (4 x 24) ahead of its centre.
			session.step("key BUTTON_R1");
			// BUTTON_R1 switches to the Snail, which must start at 150,526.
			session.step("expect as Snail at 150,526");
			// The key is held with no up until later, so every frame keeps dragging. After 60
			// frames it must be past 190 and still on y 526.
			session.step("key RIGHT down");
			session.step("frames 60");
			assertTrue("dragged to " + x(snail), x(snail) > 190f);
			assertEquals(526f, y(snail), 1f);
			session.step("frames 300");
			session.step("key RIGHT up");
			// The head stops at the last bone, 4 x 24 = 96 ahead of the centre. With a last bone
			// at x 1000, the centre stops at 904, give or take 2.
			float end = LevelData.TRACK[LevelData.TRACK.length - 1][0] - 96f;
			assertEquals(end, x(snail), 2f);

			// SpecialAbility stops the clock, and a second press starts it again; the level stays.
			session.step("key BUTTON_B");
			session.step("frames 30");
			// The reversed flag is what the test reads as the stopped clock.
			assertTrue(level.getClock().reversed);
			session.step("key BUTTON_B");
			session.step("frames 30");
			assertFalse(level.getClock().reversed);
			session.step("expect level " + LevelData.LEVEL + " as Snail");

			// The Inventor stands on the track: Summon calls the Snail, which lands by him.
			session.step("key BUTTON_R1");
			session.step("expect as Inventor at 300,550");
			session.step("key BUTTON_Y");
			session.step("frames 150");
			// The Snail must land within 30 pixels of the Inventor's x, back on the track's line
			// at 526.
			assertEquals(x(inventor), x(snail), 30f);
			assertEquals(526f, y(snail), 1f);
		} finally {
			session.glThread.shutdownNow();
		}
	}
}
