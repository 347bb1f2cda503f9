/*
 * Tracks a position along one piece of a Hazard chain as a fraction of a path segment. locate and
 * locateNearest pick the closest Stick from a spatial grid, by point query or by sweep, then set
 * family, index, path, pathLength and progress; selectIndex and refresh rebuild path from family,
 * and the getters read position, slope, tangent and normal at progress. The getters need path, so
 * call a locate first or check hasPath.
 */
package com.teltatra.physics.sweep.shape;

import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.geom.Box;
import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.IntArrayPool;
import com.teltatra.pool.ObjectList;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.ragdoll.Hazard;
import com.teltatra.ragdoll.Stick;

public class PathCursor
{

	// Factory

	public static PathCursor create(float offset, boolean curved)
	{
		return new PathCursor().init(offset, curved);
	}

	// Method: init

	public final PathCursor init(float offset, boolean curved)
	{
		this.offset = offset;
		this.curved = curved;
		return this;
	}

	// Method: locate

	public final Vec2 locate(SpatialGrid g, Vec2 at)
	{
		Box box = Box.fromPoints(at, at);

		// A zero-size box at the point; the grid returns candidate ids whose exact bounds are
		// rechecked in the loop.
		IntArrayPool cells = g.addIdsKeyed(IntArrayPool.create(), box, 4);

		bestPiece = null;

		if (cells.size() > 0)
		{
			Vec2 bestPt = Vec2.zero();
			Vec2 curPt = Vec2.zero();
			Vec2 normal = Vec2.zero();
			float bestDist = 0.0f;

			for (int i = 0; i < cells.size(); i++)
			{
				// Perform inner box test
				if (((Stick)GridItemRegistry.items[cells.get(i)]).getBounds().intersects(box))
				{
					Stick piece = (Stick)GridItemRegistry.items[cells.get(i)];

					// signedDistance fills curPt, which is kept only for the best piece; the
					// smallest signed value wins, not the smallest magnitude.
					float d = piece.toTransform().signedDistance(at, curPt, normal);

					if (bestPiece == null || d < bestDist)
					{
						bestPiece = piece;
						bestPt.copyFrom(curPt);
						bestDist = d;
					}
				}
			}

			if (bestPiece != null)
			{
				family = bestPiece.ragdoll;
				selectIndex(bestPiece.index);
				// This overwrites the pathLength selectIndex just set, and progress is not clamped
				// here, so a point farther from the piece's start than its length gives a value
				// above 1.
				pathLength = bestPiece.toTransform().getLength();
				progress = Vec2.distance(at, bestPiece.getStartPoint()) / pathLength;
				return bestPt;
			}
		}

		return null;
	}

	// Method: locateNearest

	public final Vec2 locateNearest(SpatialGrid g, Vec2 from, Vec2 relTo)
	{
		Vec2 nearest = null;
		// path holds this query segment until selectIndex replaces it, and keeps it when nothing
		// is found or family is null.
		path = Segment.between(from, Vec2.plus(from, relTo));
		ObjectList cells = EffectResolver.create().collect(g, path, 4, null);

		bestPiece = null;

		if (cells.getSize() > 0)
		{
			nearest = Vec2.zero();
			float nearestDist = 0.0f;

			for (int i = 0; i < cells.getSize(); i++)
			{
				float curDist = Vec2.distance(from, cells.get(i).getStart());
				if (bestPiece == null || nearestDist > curDist)
				{
					bestPiece = (Stick)GridItemRegistry.items[cells.get(i).getIndex()];
					nearest.copyFrom(cells.get(i).getStart());
					nearestDist = curDist;
				}
			}

			family = bestPiece.ragdoll;
			selectIndex(bestPiece.index);
			pathLength = bestPiece.toTransform().getLength();
			progress = Vec2.distance(nearest, bestPiece.getStartPoint()) / pathLength;

			// Clamped to [0, 1]: distance 12 on a piece of length 10 gives 1.2, stored as 1.
			if (progress > 1f)
				progress = 1.0f;
			else
			if (progress < 0f)
				progress = 0.0f;
		}

		return nearest;
	}

	// Method: selectIndex

	public final void selectIndex(int which)
	{
		if (family != null)
		{
			this.index = which;
			// Curved paths take offset through sampleAt; straight ones get it in getPosition
			// instead.
			if (curved)
				path = family.sampleAt(index, offset);
			else
				path = family.transformAt(index);
			pathLength = path.getLength();
		}
	}

	// Method: getPosition

	public final Vec2 getPosition()
	{
		Vec2 ret;

		if (curved)
			ret = path.pointAt(progress);
		else
		{
			Vec2 off = getOffsetDirection();
			ret = path.pointAt(progress).addScaled(off, offset);
		}

		return ret;
	}

	// Method: getSlope

	public final float getSlope()
	{
		return path.angleAt(progress);
	}

	// Method: getTangent

	public final Vec2 getTangent()
	{
		return path.tangentAt(progress);
	}

	// Method: getOffsetDirection

	public final Vec2 getOffsetDirection()
	{
		return path.normalAt(progress);
	}

	// Method: getLength

	public final float getLength()
	{
		return path.getLength();
	}

	// Method: hasPath

	public final boolean hasPath()
	{
		return path != null;
	}

	// Method: refresh

	public final void refresh()
	{
		// Rebuilds path and pathLength from family for the current index, and does nothing while
		// family is null.
		selectIndex(index);
	}

	// Fields

	public float progress;
	public float offset;
	public float pathLength;
	public Hazard family;
	public Stick bestPiece;
	public Segment path;

	public boolean curved;
	public int index;

}
