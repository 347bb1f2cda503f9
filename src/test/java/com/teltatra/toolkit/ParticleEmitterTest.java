/*
 * Checks a two-slot emitter on its own and through a burst message. Spawning fills slots until
 * none is free, and update moves each particle by its velocity and adds to its age. A particle
 * dies once its age passes the one-second lifetime or once it fades out. A fixed random seed and a
 * shared ActorState are set before each test, and a last test checks that advancing an empty
 * looping path leaves its position at zero.
 */
package com.teltatra.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.game.entity.ParticleSystem;
import com.teltatra.game.entity.SceneManager;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.geom.Vec2;
import com.teltatra.net.message.EffectPacket;
import com.teltatra.particle.ParticleEmitter;
import com.teltatra.particles.PathEmitter;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.PooledListB;

import org.junit.Before;
import org.junit.Test;

/**
 * An emitter spawns into free slots (also when a burst action fires on its particle system),
 * moves and ages its particles, and kills them when they outlive their lifetime or fade out.
 */
public class ParticleEmitterTest {

	private ParticleEmitter emitter;
	private ActorState state;

	@Before
	public void setUp() {
		// Seeded with 1 so random draws repeat from run to run.
		LaggedFibonacciRandom.instance = LaggedFibonacciRandom.create(1);
		// Two slots: the third spawn in refusesToSpawnWhenFull finds none free.
		emitter = ParticleEmitter.create(2, null);
		emitter.baseLifetime = 1f;
		emitter.baseSize = 1f;
		emitter.baseAlpha = 1f;
		emitter.baseOpacity = 1f;
		emitter.setScale(1f);
		state = ActorState.create(0, 1f);
	}

	@Test
	public void spawnsMovesAgesAndKills() {
		// Velocity (2,0): after the 0.5 s update, x is 2 * 0.5 = 1.
		assertTrue(emitter.spawn(Vec2.of(0f, 0f), Vec2.of(2f, 0f), 0f, -1));
		assertEquals(1, emitter.getActiveCount());
		assertTrue(emitter.update(0.5f, null, state));
		assertTrue(emitter.particles[emitter.getFirstActive()].alive);
		assertEquals(1f, emitter.particles[emitter.getFirstActive()].position.x, 1e-5f);
		assertEquals(0.5f, emitter.particles[emitter.getFirstActive()].age, 1e-5f);
		// past its lifetime of 1
		assertFalse(emitter.update(0.6f, null, state));
		assertEquals(0, emitter.getActiveCount());
	}

	@Test
	public void refusesToSpawnWhenFull() {
		assertTrue(emitter.spawn(Vec2.zero(), Vec2.zero(), 0f, -1));
		assertTrue(emitter.spawn(Vec2.zero(), Vec2.zero(), 0f, -1));
		assertFalse(emitter.spawn(Vec2.zero(), Vec2.zero(), 0f, -1));
	}

	@Test
	public void fadedParticleDies() {
		// Alpha falls 4 per second from 1, so after 0.3 s it is 1 - 1.2 = -0.2, and the particle
		// dies well before its 1 s lifetime.
		emitter.alphaRate = -4f;
		emitter.spawn(Vec2.zero(), Vec2.zero(), 0f, -1);
		assertFalse(emitter.update(0.3f, null, state));
		assertEquals(0, emitter.getActiveCount());
	}

	@Test
	public void burstActionSpawnsIntoItsSystemsEmitter() {
		GridItemRegistry.initialize();
		ParticleSystem fx = ParticleSystem.create();
		fx.nodeName = "fx";
		fx.collision = emitter;
		SceneManager manager = SceneManager.create();
		manager.addChild(fx);
		GameScene scene = new GameScene();
		scene.setManager(manager);
		scene.timeline = state;
		EffectPacket burst = EffectPacket.create();
		burst.name = "fx";
		// Two spawns fill both slots, so the active count after apply is 2.
		burst.count = 2;
		// no camera check
		burst.flag = false;

		burst.visit(scene);
		burst.apply(fx, null);
		assertEquals(2, emitter.getActiveCount());
	}

	@Test
	public void aParticleSpawnedAfterAllDiedIsActive() {
		emitter.spawn(Vec2.zero(), Vec2.zero(), 0f, -1);
		assertFalse(emitter.update(1.1f, null, state));
		assertTrue(emitter.spawn(Vec2.zero(), Vec2.zero(), 0f, -1));
		assertTrue(emitter.getFirstActive() >= 0);
		assertTrue(emitter.particles[emitter.getFirstActive()].alive);
	}

	/**
	 * Fails the test if advance does not return within five seconds.
	 */
	@Test(timeout = 5000)
	public void aLoopingPathWithNoPointsYetStaysAtItsStart() {
		PooledListB.initPool();
		PathEmitter path = new PathEmitter();
		path.loop = true;
		path.pathSpeed = 1f;
		path.advance(0.1f);
		assertEquals(0f, path.pathPos, 0f);
	}
}
