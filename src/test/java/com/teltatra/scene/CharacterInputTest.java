package com.teltatra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teltatra.game.entity.ControlNode;
import com.teltatra.game.entity.RectEntity;
import com.teltatra.game.scene.GameScene;
import com.teltatra.geom.Vec2;
import com.teltatra.scene.support.Level;
import com.teltatra.stream.gate.Binder;

import org.junit.Test;

/**
 * The Inventor joins the scene with a gate of its own; each frame the scene hands the clock to that
 * gate, and the held direction walks the Inventor along the ground it stands on.
 */
public class CharacterInputTest {

	@Test
	public void heldDirectionWalksTheInventorThroughItsGate() {
		Level level = new Level();
		RectEntity ground = Level.at(RectEntity.createRectEntity(), 500f, 600f);
		ground.width = 800f;
		ground.height = 100f;
		ControlNode inventor = Level.at(ControlNode.create(), 300f, 552f);
		inventor.nodeName = "Inventor";
		// Gravity 400 per second, so the Inventor comes to rest on the ground.
		GameScene scene = level.add(ground, inventor).start(400f);
		scene.switchCharacter("Inventor");

		// The gate is found in the scene's listeners by the Inventor's animator, and its target
		// must be the Inventor.
		int gate = scene.listeners.indexOf(inventor.animator, 0);
		assertTrue("the Inventor's gate is registered", gate >= 0);
		assertSame(inventor, ((Binder) scene.listeners.get(gate)).target);

		// Five idle frames let the Inventor settle before its standing place is read.
		level.play(5, 0);
		Vec2 standing = Vec2.copyOf(inventor.getLocalTransform().getMatrix());
		// 30 frames at 1/30 s is one second of walking, which must cover more than 20 units.
		level.play(30, Level.KEY_RIGHT);
		Vec2 walked = Vec2.copyOf(inventor.getLocalTransform().getMatrix());
		assertTrue("walked " + walked.x + " from " + standing.x, walked.x > standing.x + 20f);
		assertEquals("stays on the ground", standing.y, walked.y, 1f);

		// Only the gate moves it: with the gate held back the input does nothing.
		inventor.animator.suspended = true;
		// With the gate suspended, ten frames of held input must leave x exactly as it was.
		level.play(10, Level.KEY_RIGHT);
		assertEquals(walked.x, inventor.getLocalTransform().getMatrix().x, 0f);
	}
}
