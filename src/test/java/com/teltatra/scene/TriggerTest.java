/*
 * Builds a level with a Lever and a trigger circle of radius 50 at 400,300. A counting Action is
 * wrapped in a Listener for each of the enter and leave triggers. The lever is moved in and out by
 * rewriting its world transform and marking it dirty. Three frames are played after each move
 * before the counts are checked. Count keeps the value passed to its apply, which the test expects
 * to be the lever that entered.
 */
package com.teltatra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.teltatra.animation.core.Animation2;
import com.teltatra.game.entity.Lever;
import com.teltatra.game.entity.SceneObjectProxiCircle;
import com.teltatra.geom.Vec2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.scene.support.Level;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A trigger circle fires its enter listeners once when a character comes inside, and its leave
 * listeners once when it has gone. (Robolectric: the trigger logs through android.util.Log.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TriggerTest {

	static class Count extends Action {
		int calls;
		Object last;

		@Override
		public void apply(Animation2 anim, Object value) {
			calls++;
			last = value;
		}
	}

	private static Listener listenerOf(Action action) {
		Listener listener = Listener.create();
		listener.children = new Action[] { action };
		return listener;
	}

	@Test
	public void firesOnEnterAndOnLeave() {
		Level level = new Level();
		Lever lever = Level.at(Lever.create(), 100f, 300f);
		SceneObjectProxiCircle zone = Level.at(SceneObjectProxiCircle.createCircle(), 400f, 300f);
		zone.radius = 50f;
		Count entered = new Count(), left = new Count();
		zone.onEnterTrigger = listenerOf(entered);
		zone.onLeaveTrigger = listenerOf(left);
		level.add(lever, zone).start(0f);

		// The lever starts 300 away from the centre, so nothing fires during the first frames.
		level.play(3, 0);
		assertEquals(0, entered.calls);
		assertEquals(0, left.calls);

		// 420,310 is about 22 from the centre, well inside the radius of 50.
		moveTo(lever, 420f, 310f);
		level.play(3, 0);
		assertEquals(1, entered.calls);
		assertSame(lever, entered.last);
		assertEquals(0, left.calls);

		// Back at 100,300, 300 from the centre and outside the circle again, so only the leave
		// count rises.
		moveTo(lever, 100f, 300f);
		level.play(3, 0);
		assertEquals(1, entered.calls);
		assertEquals(1, left.calls);
	}

	private static void moveTo(Lever lever, float x, float y) {
		lever.getWorldTransform().setMatrix(Vec2.of(x, y));
		lever.markDirty(true);
	}
}
