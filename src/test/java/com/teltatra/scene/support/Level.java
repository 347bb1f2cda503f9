package com.teltatra.scene.support;

import com.teltatra.a.b.d.component.BaseConfig;
import com.teltatra.a.b.d.component.MotionConfig;
import com.teltatra.a.b.d.component.SceneConfig;
import com.teltatra.animation.Gfx;
import com.teltatra.bootstrap.Bootstrap;
import com.teltatra.config.ConfigEntityList;
import com.teltatra.game.entity.SceneManager;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Transform;
import com.teltatra.geom.Vec2;
import com.teltatra.input.state.CompositeInputState;
import com.teltatra.input.state.KeyboardInputState;
import com.teltatra.loading.AnimationDataLoadingJob;
import com.teltatra.pool.Counters;
import com.teltatra.pool.InputState;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.scene.actor.ResourceRef;
import com.teltatra.subtitles.Sound;
import com.teltatra.ui.text.label.WrappedText;

/**
 * Builds a level the way config/Game does (setManager, addEvent, setListener, initialize) from a
 * SceneManager whose children are set as the loader sets them, and plays frames with keys held.
 */
public final class Level {

	/**
	 * 30 frames per second: play(30, ...) is one second.
	 */
	public static final float FRAME = 1f / 30f;

	/** Keys as KeyboardInputState maps them. */
	public static final int KEY_RIGHT = 16, KEY_ERA = 2;

	public final SceneManager manager = SceneManager.create();
	public GameScene scene;

	public Level() {
		Bootstrap.initAll();
		// as ServiceRegistry.onStart does before the first scene
		LaggedFibonacciRandom.initRandomGlobal();
		// no subtitles in these levels: an empty text stands for Sound.init's font-backed renderer
		Sound.renderer = new WrappedText();
		InputState.reset();
		Counters.pendingCount = 800;
		Counters.pendingLimit = 480;
		// The grid must exist before start, and the tests query it as startMarker.
		manager.startMarker = SpatialGrid.create();
		// An empty array rather than null.
		manager.particleSets = new ResourceRef[0];
	}

	/**
	 * Replaces the node's world transform and returns the node, so it can be built inline.
	 */
	public static <T extends SceneNode> T at(T node, float x, float y) {
		Transform pose = Transform.create();
		pose.setMatrix(Vec2.of(x, y));
		node.worldTransform = pose;
		return node;
	}

	public Level add(SceneNode... nodes) {
		// Replaces the manager's children: a second add does not append.
		manager.children = nodes;
		return this;
	}

	/** Loads the level into a scene; gravity is the scene's per-second pull. */
	public GameScene start(float gravity) {
		scene = GameScene.create(0);
		((CompositeInputState) scene.getInputState()).addChild(KeyboardInputState.createKeyboard());
		scene.setManager(manager);
		SceneConfig sceneConfig = SceneConfig.createScene();
		sceneConfig.label = "SceneConfig";
		// Positive values pull toward larger y, down onto ground placed below.
		sceneConfig.sprite = Vec2.of(0f, gravity);
		MotionConfig walk = MotionConfig.createMotion();
		// The configs are found by label, so these labels must match what the game looks up.
		walk.label = "CharacterConfig";
		MotionConfig carry = MotionConfig.createMotion();
		carry.label = "CharacterConfigCarryHeavy";
		ConfigEntityList configs = ConfigEntityList.create();
		configs.entries = new BaseConfig[] { sceneConfig, walk, carry };
		// as Game does once "ConfigurationEntities" has loaded
		Gfx.initialize(configs.findEntry("SceneConfig"));
		scene.addEvent(configs);
		scene.setListener(AnimationDataLoadingJob.create(null));
		scene.initialize();
		return scene;
	}

	/** Plays frames with the given keys held (0 for none). */
	public void play(int frames, int keys) {
		for (int i = 0; i < frames; i++) {
			// Input advances before each update, so every frame sees the keys.
			InputState.advance(keys, 0);
			scene.update(FRAME);
		}
	}
}
