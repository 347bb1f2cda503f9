/*
 * Builds a scene whose manager holds one node named door and checks, through that node's
 * persistent field, when a hide message reaches it. Apply does nothing before visit, clears the
 * field after visit, and does nothing again after setVisible(false). A flag setter is checked the
 * same way against the scene's paused field.
 */
package com.teltatra.toolkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.animation.core.Animation2;
import com.teltatra.game.entity.SceneManager;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.scene.GameScene;
import com.teltatra.net.message.BaseMessage;
import com.teltatra.net.message.FlagSetter;

import org.junit.Before;
import org.junit.Test;

/**
 * Scene-script actions: visit binds them to the scene (a named action finds its node), apply
 * fires them on that target, and setVisible releases the target again.
 */
public class ActionTest {

	private GameScene scene;
	private SceneNode door;

	@Before
	public void setUp() {
		GridItemRegistry.initialize();
		door = SceneNode.create();
		door.nodeName = "door";
		// Starts true, so a false value can only come from the message.
		door.persistent = true;
		SceneManager manager = SceneManager.create();
		manager.addChild(door);
		scene = new GameScene();
		scene.setManager(manager);
	}

	private BaseMessage hideDoor() {
		BaseMessage msg = BaseMessage.createNamed();
		msg.name = "door";
		msg._visible = false;
		return msg;
	}

	@Test
	public void boundActionIsAppliedToItsNamedNode() {
		BaseMessage msg = hideDoor();
		msg.apply(Animation2.create(), null);
		// not bound yet: nothing happens
		assertTrue(door.persistent);

		msg.visit(scene);
		msg.apply(Animation2.create(), null);
		assertFalse(door.persistent);
	}

	@Test
	public void releasedActionNoLongerReachesItsNode() {
		BaseMessage msg = hideDoor();
		msg.visit(scene);
		msg.setVisible(false);
		msg.apply(Animation2.create(), null);
		assertTrue(door.persistent);
	}

	@Test
	public void sceneActionIsAppliedToTheSceneItWasBoundTo() {
		// No name is set: this action's target is the scene passed to visit.
		FlagSetter pause = FlagSetter.createFlagSetter();
		pause.flagValue = true;
		pause.visit(scene);
		pause.apply(Animation2.create(), null);
		assertTrue(scene.paused);
	}
}
