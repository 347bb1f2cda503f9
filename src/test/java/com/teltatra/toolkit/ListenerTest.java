/*
 * Builds a scene with two named nodes and a listener holding one hide message for each. It checks
 * that a single visit and apply on the listener reach both nodes, and that after setVisible(false)
 * on the listener a further apply reaches neither.
 */
package com.teltatra.toolkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.animation.core.Animation2;
import com.teltatra.game.entity.SceneManager;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.scene.GameScene;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.BaseMessage;

import org.junit.Test;

/**
 * A listener hands binding, firing and release to every action it holds.
 */
public class ListenerTest {

	private static SceneNode node(SceneManager manager, String name) {
		SceneNode n = SceneNode.create();
		n.nodeName = name;
		// Starts true, so a false value shows that a hide reached this node.
		n.persistent = true;
		manager.addChild(n);
		return n;
	}

	private static BaseMessage hide(String name) {
		BaseMessage msg = BaseMessage.createNamed();
		msg.name = name;
		msg._visible = false;
		return msg;
	}

	@Test
	public void fansOutToEveryAction() {
		GridItemRegistry.initialize();
		SceneManager manager = SceneManager.create();
		SceneNode door = node(manager, "door");
		SceneNode gate = node(manager, "gate");
		GameScene scene = new GameScene();
		scene.setManager(manager);
		Listener listener = Listener.create();
		listener.children = new Action[] { hide("door"), hide("gate") };

		listener.visit(scene);
		assertTrue(listener.apply(Animation2.create(), null));
		assertFalse(door.persistent);
		assertFalse(gate.persistent);

		// Set back to true so the apply after the release can be seen to leave both nodes alone.
		door.persistent = true;
		gate.persistent = true;
		listener.setVisible(false);
		listener.apply(Animation2.create(), null);
		assertTrue(door.persistent);
		assertTrue(gate.persistent);
	}
}
