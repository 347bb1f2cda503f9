/*
 * Checks sweeps against two kinds of shapes. A track built from a two-bone pose is placed in a
 * spatial grid, and a ShapeCaster ray is cast against that grid. Arc and cone shapes instead sweep
 * a segment directly, at a transform set to the origin, and add what they hit to a shared result
 * list. The asserts read that list's size and each result's index, start point and end point.
 */
package com.teltatra.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.game.scene.Transform;
import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.physics.sweep.ShapeCaster;
import com.teltatra.physics.sweep.shape.ArcEffect;
import com.teltatra.physics.sweep.shape.ConeEffect;
import com.teltatra.pool.IntArrayPool;
import com.teltatra.pool.ObjectList;
import com.teltatra.ragdoll.Hazard;
import com.teltatra.ragdoll.SlotEntry;
import com.teltatra.ragdoll.Stick;

import org.junit.Before;
import org.junit.Test;

/**
 * Sweeps against shapes: a cast finds the track it crosses through the grid, and a one-sided
 * segment is hit only from its front.
 */
public class SweepTest {

	/**
	 * Created fresh before each test, so every test starts with an empty result list.
	 */
	private ObjectList results;
	private Transform at;

	@Before
	public void setUp() {
		ObjectList.initEmpty();
		results = ObjectList.create();
		at = Transform.create();
		at.getMatrix().set(0f, 0f);
	}

	@Test
	public void castHitsTheTrackItCrossesAndMissesBesideIt() {
		IntArrayPool.initEmptyArray();
		GridItemRegistry.initialize();
		Stick.initIdentity();
		SpatialGrid grid = SpatialGrid.create();
		grid.allocateCells();
		// a flat track from (100,100) to (300,100), placed as SceneManager places its tracks
		SlotEntry pose = SlotEntry.create(2);
		pose.getBone(0).position.set(100f, 100f);
		pose.getBone(1).position.set(300f, 100f);
		Hazard track = Hazard.create();
		track.poses = new SlotEntry[] { pose };
		track.init(0);
		GridItemRegistry.register(track.sticks[0]);
		track.updateSticks(grid, true);

		// The cast starts at (200,50) and moves by (0,100), so it crosses y 100 at x 200, inside
		// the track's 100 to 300 span. The same cast at x 400 lies past the track's end and
		// returns null.
		Vec2 hit = ShapeCaster.create().findHit(grid, Vec2.of(200f, 50f), Vec2.of(0f, 100f));
		assertEquals(200f, hit.x, 1e-4f);
		assertEquals(100f, hit.y, 1e-4f);
		assertNull(ShapeCaster.create().findHit(grid, Vec2.of(400f, 50f), Vec2.of(0f, 100f)));
	}

	@Test
	public void sweepAcrossTheFrontOfASegmentHits() {
		ArcEffect arc = ArcEffect.create(0f);
		Segment sweep = Segment.between(Vec2.of(0f, -1f), Vec2.of(0f, 1f));
		// Index 7 is the value read back through getIndex of the one result.
		assertTrue(arc.sweepCircle(7, sweep, 1f, at, results));
		assertEquals(1, results.getSize());
		assertEquals(7, results.get(0).getIndex());
		assertEquals(0f, results.get(0).getStart().x, 1e-5f);
		assertEquals(0f, results.get(0).getStart().y, 1e-5f);
		// the normal faces the incoming sweep
		assertEquals(-1f, results.get(0).getEnd().y, 1e-5f);
	}

	@Test
	public void sweepBesideOrBehindASegmentMisses() {
		ArcEffect arc = ArcEffect.create(0f);
		// The sweep at x 5 runs beside the shape and adds nothing.
		assertFalse(arc.sweepCircle(1, Segment.between(Vec2.of(5f, -1f), Vec2.of(5f, 1f)), 1f, at, results));
		// one-sided: moving along the normal passes through
		assertFalse(arc.sweepCircle(1, Segment.between(Vec2.of(0f, 1f), Vec2.of(0f, -1f)), 1f, at, results));
		assertEquals(0, results.getSize());
	}

	@Test
	public void sweepThroughACircleCentreHitsItsRim() {
		// the line runs exactly through the centre (0,0); the upper rim faces the sweep
		Segment sweep = Segment.between(Vec2.of(0f, -10f), Vec2.of(0f, 10f));
		ConeEffect.create(5f).sweepCircle(3, sweep, at, 5f, results);
		assertEquals(1, results.getSize());
		assertEquals(0f, results.get(0).getStart().x, 1e-5f);
		assertEquals(-5f, results.get(0).getStart().y, 1e-5f);
	}
}
