/*
 * Places RectEntity blocks through Level and starts the scene, which fills the grid in
 * manager.startMarker. The tests then query that grid with boxes. query turns each result list
 * into a set and checks that the sizes match, so any item returned twice fails. set builds the
 * expected sets to compare against. The second test moves a node by rewriting its world transform,
 * marks it dirty and plays one frame, so the grid can take in its new place before the queries
 * run.
 */
package com.teltatra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.teltatra.game.entity.RectEntity;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.GridItemList;
import com.teltatra.scene.support.Level;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The level's grid (SceneManager.startMarker, cells of 100) holds each solid node in the cells its
 * bounds cover; a box query returns the nodes in the cells the box covers, each once, and nothing
 * else.
 */
public class SpatialGridTest {

	private static RectEntity block(float x, float y, float size) {
		RectEntity block = Level.at(RectEntity.createRectEntity(), x, y);
		block.width = size;
		block.height = size;
		return block;
	}

	private static Set<Object> query(SpatialGrid grid, float minX, float minY, float maxX, float maxY) {
		GridItemList found = grid.addAll(GridItemList.obtain(), Box.fromBounds(minX, minY, maxX, maxY));
		Set<Object> items = new HashSet<>();
		for (int i = 0; i < found.getSize(); i++) {
			items.add(found.get(i));
		}
		assertEquals("each item once", found.getSize(), items.size());
		return items;
	}

	@Test
	public void findsWhatIsInTheBoxAndNoMore() {
		Level level = new Level();
		RectEntity a = block(150f, 150f, 20f), b = block(450f, 150f, 20f), c = block(150f, 750f, 20f);
		RectEntity wide = block(300f, 300f, 200f);
		level.add(a, b, c, wide).start(0f);
		SpatialGrid grid = level.manager.startMarker;

		// Cells are matched, not exact shapes: the box holds only a's place, yet wide is expected
		// too because it occupies that cell as well.
		assertEquals(set(a, wide), query(grid, 110f, 110f, 190f, 190f));
		assertEquals(set(b, wide), query(grid, 410f, 110f, 490f, 190f));
		// A box over the whole 0..1000 area covers every cell that holds something, so all four
		// nodes come back.
		assertEquals(set(a, b, c, wide), query(grid, 0f, 0f, 1000f, 1000f));
		// A box over cells that hold no node returns an empty list.
		assertEquals(set(), query(grid, 710f, 710f, 790f, 790f));
	}

	@Test
	public void aMovedNodeIsFoundOnlyWhereItIsNow() {
		Level level = new Level();
		RectEntity a = block(150f, 150f, 20f), b = block(450f, 150f, 20f);
		level.add(a, b).start(0f);
		SpatialGrid grid = level.manager.startMarker;

		a.getWorldTransform().setMatrix(Vec2.of(750f, 450f));
		// The test relies on the dirty mark together with the frame played next to move a in the
		// grid.
		a.markDirty(true);
		level.play(1, 0);

		// a's old cell no longer holds it.
		assertEquals(set(), query(grid, 110f, 110f, 190f, 190f));
		assertEquals(set(a), query(grid, 710f, 410f, 790f, 490f));
		// b, which was not moved, is still found in its own cell.
		assertSame(b, query(grid, 410f, 110f, 490f, 190f).iterator().next());
	}

	private static Set<Object> set(SceneNode... nodes) {
		Set<Object> items = new HashSet<>();
		for (SceneNode node : nodes) {
			items.add(node);
		}
		return items;
	}
}
