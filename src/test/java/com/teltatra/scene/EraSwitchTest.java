package com.teltatra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teltatra.game.entity.ControlNode;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.entity.ShapeEntity;
import com.teltatra.game.entity.Turret2;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.net.message.ObjectRefMessage;
import com.teltatra.ragdoll.Hazard;
import com.teltatra.ragdoll.SlotEntry;
import com.teltatra.scene.support.Level;

import org.junit.Test;

/**
 * The era key switches the level between Past (0) and Future (1): over a second the level's
 * outline blends from its Past pose to its Future pose, both eras live meanwhile. Things bound to
 * an era stay in it, but what the Inventor carries goes along to the new era, with its parts.
 */
public class EraSwitchTest {

	private Level level;
	private ControlNode inventor;
	private Hazard outline;

	/** The Inventor on an outline (a track) at y 600 in the Past and y 500 in the Future. */
	private GameScene start(int era, SceneNode... more) {
		level = new Level();
		outline = Hazard.create();
		// Indexed by era: pose 0 is the Past, pose 1 the Future.
		outline.poses = new SlotEntry[] { pose(600f), pose(500f) };
		level.manager.tracks = new Hazard[] { outline };
		// order sets the era the level starts in.
		level.manager.order = era;
		// The Inventor starts on its era's outline, so it does not fall.
		inventor = Level.at(ControlNode.create(), 300f, era == 0 ? 600f : 500f);
		inventor.nodeName = "Inventor";
		SceneNode[] nodes = new SceneNode[more.length + 1];
		nodes[0] = inventor;
		System.arraycopy(more, 0, nodes, 1, more.length);
		GameScene scene = level.add(nodes).start(400f);
		scene.switchCharacter("Inventor");
		// Three idle frames to settle before the tests read anything.
		level.play(3, 0);
		return scene;
	}

	/**
	 * Two bones at x 0 and x 1000 at the same y: a flat line.
	 */
	private static SlotEntry pose(float y) {
		SlotEntry pose = SlotEntry.create(2);
		pose.getBone(0).position.set(0f, y);
		pose.getBone(1).position.set(1000f, y);
		return pose;
	}

	@Test
	public void theEraKeyBlendsTheLevelFromPastToFuture() {
		ActorState time = start(0).getTimeline();
		assertEquals(0, time.getCurrentIndex());
		assertEquals(600f, inventor.getLocalTransform().getMatrix().y, 1f);

		level.play(1, Level.KEY_ERA);
		assertEquals(1, time.getCurrentIndex());
		assertEquals(0, time.getPreviousIndex());
		// After 13 frames at 1/30 s, about 0.43 s of the one-second blend has passed.
		level.play(12, 0);
		// halfway: both eras live, the outline and the Inventor standing on it between the two
		assertTrue(time.isBlending());
		assertTrue(time.isActive(0) && time.isActive(1));
		float ground = outline.getBone(0).position.y;
		// The outline sits between the poses by weight: weight 0.4 gives 600 - 40 = 560.
		assertEquals(600f - 100f * time.getWeight(), ground, 1e-3f);
		assertTrue(ground < 590f && ground > 510f);
		assertEquals(ground, inventor.getLocalTransform().getMatrix().y, 6f);

		// a second press while blending changes nothing
		level.play(1, Level.KEY_ERA);
		assertEquals(1, time.getCurrentIndex());

		// 30 more frames carry the blend past its second, and the Past is no longer live.
		level.play(30, 0);
		assertFalse(time.isBlending());
		assertFalse(time.isActive(0));
		assertEquals(500f, outline.getBone(1).position.y, 0f);
		assertEquals(500f, inventor.getLocalTransform().getMatrix().y, 1f);
	}

	@Test
	public void whatTheInventorCarriesFollowsItToTheOtherEra() {
		Turret2 left = Level.at(Turret2.create(), 600f, 480f);
		left.markIndex = 1;
		Turret2 carried = Level.at(Turret2.create(), 320f, 480f);
		carried.nodeName = "Crate";
		carried.markIndex = 1;
		ShapeEntity part = ShapeEntity.createShapeEntity();
		part.markIndex = 1;
		carried.children = new SceneNode[] { part };
		GameScene scene = start(1, left, carried);

		// a script hands the crate to the Inventor
		ObjectRefMessage pickUp = ObjectRefMessage.createObjectRefMessage();
		pickUp.name = "Inventor";
		pickUp.elementName = "Crate";
		pickUp.position = 2;
		// visit finds the named nodes in the scene and must come before apply.
		pickUp.visit(scene);
		pickUp.apply(null, null);
		assertSame(carried, inventor.rider);
		// Both Future-bound turrets are live while the level is in the Future.
		assertTrue(left.isPersistent() && carried.isPersistent());

		level.play(1, Level.KEY_ERA);
		// 40 frames, more than the 30 the blend takes.
		level.play(40, 0);
		assertEquals(0, scene.getTimeline().getCurrentIndex());
		assertFalse(scene.getTimeline().isBlending());

		assertFalse("left in the Future", left.isPersistent());
		assertTrue("carried into the Past", carried.isPersistent());
		// The crate and its child are rebound to the Past, and left keeps its own binding.
		assertEquals(0, carried.getEndMark());
		assertEquals(0, part.getEndMark());
	}
}
