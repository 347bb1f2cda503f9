package com.teltatra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.teltatra.game.entity.RectEntity;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.geom.Vec2;
import com.teltatra.physics.sweep.ActionRecord;
import com.teltatra.pool.ObjectList;
import com.teltatra.scene.support.Level;

import org.junit.Test;

/**
 * A body (a circle) overlapping a shape in the level's grid gets one hit: the shape, the surface
 * normal and the offset that puts the body back on the surface. A shape bound to the other era is
 * not there to hit.
 */
public class EffectResolverTest {

	private static RectEntity box(float x, float y) {
		RectEntity box = Level.at(RectEntity.createRectEntity(), x, y);
		box.width = 100f;
		box.height = 100f;
		return box;
	}

	@Test
	public void aBodyOverlappingAShapeIsPushedOutOfIt() {
		Level level = new Level();
		RectEntity box = box(500f, 500f);
		// Gravity 0, so nothing moves before the queries.
		GameScene scene = level.add(box).start(0f);
		EffectResolver resolver = EffectResolver.createFor(scene.getTimeline());

		// Start and end are the same point: a still circle of radius 20. Its bottom at 460 is
		// pushed up by 10 to 450, giving offset -10 and normal (0, -1).
		ObjectList hits = resolver.collect(level.manager.startMarker, Vec2.of(510f, 440f), Vec2.of(510f, 440f), 20f, null);
		assertEquals(1, hits.getSize());
		ActionRecord hit = hits.get(0);
		// The hit's index points into GridItemRegistry.items.
		assertSame(box, GridItemRegistry.items[hit.getIndex()]);
		assertEquals(0f, hit.getEnd().x, 1e-4f);
		assertEquals(-1f, hit.getEnd().y, 1e-4f);
		assertEquals(0f, hit.getOffset().x, 1e-4f);
		assertEquals(-10f, hit.getOffset().y, 1e-4f);

		// At y 420 the circle's bottom is at 440, clear of 450, so there is no hit.
		assertEquals(0, resolver.collect(level.manager.startMarker, Vec2.of(510f, 420f), Vec2.of(510f, 420f), 20f, null).getSize());
	}

	@Test
	public void aShapeBoundToTheOtherEraIsNotHit() {
		Level level = new Level();
		RectEntity future = box(500f, 500f);
		// Bound to era 1 while the scene runs in the other era.
		future.markIndex = 1;
		GameScene scene = level.add(future).start(0f);
		EffectResolver resolver = EffectResolver.createFor(scene.getTimeline());

		assertEquals(0, resolver.collect(level.manager.startMarker, Vec2.of(510f, 440f), Vec2.of(510f, 440f), 20f, null).getSize());
	}
}
