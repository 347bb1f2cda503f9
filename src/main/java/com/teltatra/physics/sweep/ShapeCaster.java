/*
 * Casts a ray from a position along a velocity over a spatial grid and picks the collected entry
 * whose start lies closest to that position. Each query builds a segment from pos to pos +
 * velocity, lets an EffectResolver gather entries, then scans them once. The overloads differ in
 * how the resolver is made, in whether a point or a grid item comes back, and in defaulting uComp
 * to 0.
 */
package com.teltatra.physics.sweep;

import com.teltatra.game.entity.query.GridItem;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.ObjectList;
import com.teltatra.ragdoll.Stick;

public class ShapeCaster
{
	
	// Factory

	public static ShapeCaster create()
	{
		return new ShapeCaster().asSelf();
	}

	// Method: findHit(SpatialGrid, Vec2, Vec2)

	public final Vec2 findHit(SpatialGrid grid, Vec2 pos, Vec2 velocity)
	{
		return findHit(grid, pos, velocity, 0f);
	}

	// Method: findHit(SpatialGrid, Vec2, Vec2, float)

	public final Vec2 findHit(SpatialGrid grid, Vec2 pos, Vec2 velocity, float uComp)
	{
		// Stays null when the resolver collects nothing, so callers must check for a miss.
		Vec2 result = null;
		
		Segment seg = Segment.between(pos, Vec2.plus(pos, velocity));
		ObjectList cells = EffectResolver.create().collect(grid, seg, 4, null);
		
		Vec2 endPt = Vec2.zero();
		
		if (cells.getSize() > 0)
		{
			Stick nearest = null;
			float nearestDist = 0.0f;
			
			for (int i = 0; i < cells.getSize(); i++)
			{
				// The strict comparison keeps the first entry when two distances are equal.
				float curDist = Vec2.distance(pos, cells.get(i).getStart());
				if (nearest == null || nearestDist > curDist)
				{
					// The registry entry at this index must be a Stick, or the cast throws
					// ClassCastException.
					nearest = (Stick)GridItemRegistry.items[cells.get(i).getIndex()];
					endPt.copyFrom(cells.get(i).getStart());
					// The answer is start plus end scaled by uComp: start (3, 4), end (0, 1) and
					// uComp 0.5 give (3, 4.5), and with uComp 0 it is the start point itself.
					endPt.addInPlace(Vec2.scaled(cells.get(i).getEnd(), uComp));
					nearestDist = curDist;
				}
			}
			
			result = endPt;
		}
		
		return result;
	}

	// Method: findHit(SpatialGrid, Vec2, Vec2, float, ActorState)

	public final Vec2 findHit(SpatialGrid grid, Vec2 pos, Vec2 velocity, float uComp,
		ActorState relAs)
	{
		Vec2 result = null;

		Segment seg = Segment.between(pos, Vec2.plus(pos, velocity));
		// Here the resolver is bound to relAs and no count is passed, unlike the overload above.
		ObjectList cells = EffectResolver.createFor(relAs).collect(grid, seg, null);

		Vec2 endPt = Vec2.zero();

		if (cells.getSize() > 0)
		{
			GridItem nearest = null;
			float nearestDist = 0.0f;

			for (int i = 0; i < cells.getSize(); i++)
			{
				float curDist = Vec2.distance(pos, cells.get(i).getStart());
				if (nearest == null || nearestDist > curDist)
				{
					nearest = GridItemRegistry.items[cells.get(i).getIndex()];
					endPt.copyFrom(cells.get(i).getStart());
					endPt.addInPlace(Vec2.scaled(cells.get(i).getEnd(), uComp));
					nearestDist = curDist;
				}
			}

			result = endPt;
		}

		return result;
	}

	// Method: findHit(SpatialGrid, Vec2, Vec2, ActorState)

	public final Vec2 findHit(SpatialGrid grid, Vec2 pos, Vec2 velocity, ActorState relAs)
	{
		return findHit(grid, pos, velocity, 0f, relAs);
	}

	// Method: findNearestCell

	public final GridItem findNearestCell(SpatialGrid grid, Vec2 pos, Vec2 velocity, float uComp,
		ActorState relAs)
	{
		GridItem nearest = null;

		Segment seg = Segment.between(pos, Vec2.plus(pos, velocity));
		ObjectList cells = EffectResolver.createFor(relAs).collect(grid, seg, null);

		Vec2 endPt = Vec2.zero();

		if (cells.getSize() > 0)
		{
			float nearestDist = 0.0f;
			for (int i = 0; i < cells.getSize(); i++)
			{
				float curDist = Vec2.distance(pos, cells.get(i).getStart());
				if (nearest == null || nearestDist > curDist)
				{
					// Only the registry item is kept; no hit point is built.
					nearest = GridItemRegistry.items[cells.get(i).getIndex()];
					nearestDist = curDist;
				}
			}
		}

		return nearest;
	}

	// Method: asSelf

	public final ShapeCaster asSelf()
	{
		return this;
	}

}
