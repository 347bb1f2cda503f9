package com.teltatra.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.anim.AnimationData;
import com.teltatra.anim.Cell;
import com.teltatra.anim.Layer;
import com.teltatra.anim.Region;
import com.teltatra.anim.Scene;
import com.teltatra.anim.SceneList;
import com.teltatra.anim.Sprite;
import com.teltatra.animation.frame.AnimationPlayer;
import com.teltatra.animation.frame.EventAnimationPlayer;
import com.teltatra.animation.frame.PlaybackCursor;
import com.teltatra.pool.FrameList;

import org.junit.Before;
import org.junit.Test;

/**
 * The frame player interpolates a part between its keys as time passes, stops on the last key
 * when the scene does not loop, and starts over when it does; a partial draw stops at the asked
 * depth, also on a part that has nothing to draw.
 */
public class FramePlayerTest {

	private AnimationData data;

	private static Sprite pose(float x, float y) {
		Sprite s = Sprite.create();
		s.x = x;
		s.y = y;
		s.alpha = 1f;
		return s;
	}

	private static Layer key(int startMs, Sprite pose) {
		Layer k = Layer.create();
		k.width = startMs;
		k.sprites = new Sprite[] { pose };
		return k;
	}

	private static Layer sceneKey(int startMs, int partKey) {
		Cell cell = Cell.create();
		cell.row = 0;
		cell.column = partKey;
		cell.flags = -1;
		Layer k = Layer.create();
		k.width = startMs;
		k.cells = new Cell[] { cell };
		return k;
	}

	@Before
	public void setUp() {
		FrameList.initPool();
		// One part (region 0) with keys at 0 ms (x 0), 500 ms (x 50, y 20) and 1000 ms (x 200,
		// y 40); the scene's keys at 0 and 500 ms show its first and second key.
		Region part = Region.create();
		part.layers = new Layer[] { key(0, pose(0f, 0f)), key(500, pose(50f, 20f)), key(1000, pose(200f, 40f)) };
		Scene scene = Scene.create();
		scene.scale = 1000f;
		scene.layers = new Layer[] { sceneKey(0, 0), sceneKey(500, 1) };
		scene.regions = new Region[] { part };
		SceneList list = SceneList.create();
		list.scenes = new Scene[] { scene };
		data = AnimationData.create();
		data.frames = new SceneList[] { list };
	}

	@Test
	public void interpolatesBetweenKeysOverTime() {
		AnimationPlayer player = new AnimationPlayer().setAnimationData(data);
		assertTrue(player.playAnimation(0, false));
		assertEquals(0f, player.frames.get(0).position.x, 1e-4f);

		// frames show the time an update starts with, so the next update shows 250 ms
		player.update(0.25f);
		player.update(0f);
		assertEquals(25f, player.frames.get(0).position.x, 1e-3f);
		assertEquals(10f, player.frames.get(0).position.y, 1e-3f);

		// 750 ms lies in the scene's second key, halfway between the part's keys at 500 and 1000
		player.update(0.5f);
		player.update(0f);
		assertEquals(125f, player.frames.get(0).position.x, 1e-3f);
		assertEquals(30f, player.frames.get(0).position.y, 1e-3f);
	}

	@Test
	public void stopsAtTheEndWhenNotLooping() {
		AnimationPlayer player = new AnimationPlayer().setAnimationData(data);
		player.playAnimation(0, false);
		player.update(1.5f);
		assertFalse(player.playing);
		player.update(0f);
		assertEquals(200f, player.frames.get(0).position.x, 1e-3f);
		assertEquals(1f, player.getElapsedSeconds(), 1e-5f);
	}

	@Test
	public void wrapsToTheStartWhenLooping() {
		AnimationPlayer player = new AnimationPlayer().setAnimationData(data);
		player.playAnimation(0, true);
		// 1250 ms in a 1000 ms scene is 250 ms into the next pass
		player.update(1.25f);
		assertTrue(player.playing);
		player.update(0f);
		assertEquals(25f, player.frames.get(0).position.x, 1e-3f);
	}

	@Test
	public void partialDrawStopsAtAHiddenPartOfTheAskedDepth() {
		// the first key shows the part twice, with no sprite: at depth 2, then at depth 5
		Layer first = data.frames[0].scenes[0].layers[0];
		Cell deeper = Cell.create();
		deeper.flags = -1;
		deeper.depth = 5;
		first.cells[0].depth = 2;
		first.cells = new Cell[] { first.cells[0], deeper };
		EventAnimationPlayer player = EventAnimationPlayer.create(data);
		player.playAnimation(0, false);
		player.update(0f);
		PlaybackCursor cursor = PlaybackCursor.create();
		player.captureCursor(cursor);

		assertFalse(player.drawFromCursor(cursor, 2, 0f, 0f, 1f, 1f, 0f, false));
		assertEquals(1, cursor.markerIndex);
	}
}
