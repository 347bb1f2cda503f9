/*
 * Produces contacts against a circle centred on the point tm.getMatrix() returns.
 * sweepCircleTangents finds the sweep line's crossings as ConeEffect does but appends every
 * crossing, each record holding the point and the unit normal from the centre, with satellite as
 * its flipped flag; it returns false on every path. hitsCircle tests this circle against another
 * by overlap.
 */
package com.teltatra.physics.sweep.shape;

import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.physics.sweep.ActionRecord;
import com.teltatra.pool.ObjectList;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.game.scene.Transform;

public class PushEffect
{

	// Factory

	public static PushEffect create()
	{
		return new PushEffect().asSelf();
	}

	// Method: sweepCircleTangents

	public final boolean sweepCircleTangents(int index, Segment sweep, float radius, Transform tm,
		ObjectList results, boolean satellite)
	{
		Vec2 pos = tm.getMatrix();

		float t = sweep.projectParam(pos);
		sweep.pointAtInto(t, projected);
		toCenter.copyFrom(projected).subtractInPlace(pos);

		float d2 = toCenter.lengthSquared();
		float r2 = radius * radius;
		float d = 0.0f;
		float a = 0.0f;

		if (d2 <= r2)
		{
			d = toCenter.length();
			a = MathUtil.sqrtFloat(r2 - d * d);
			if (d == 0f)
			{
				Vec2 dir = sweep.getDirection();
				toCenter.x = -dir.y;
				toCenter.y = dir.x;
				d = toCenter.length();
			}
			if (d > 0f)
			{
				toCenter.scale(1f / d);
				ActionRecord cur = ActionRecord.create(index, null, null, null, satellite);
				cur.getStart().copyFrom(projected).addScaledXY(toCenter.y, -toCenter.x, a);
				cur.getEnd().copyFrom(cur.getStart()).subtractInPlace(pos).normalize();
				results.add(cur);

				// a is 0 when the line only touches the circle, so just one record is emitted.
				if (a > 0f)
				{
					cur = ActionRecord.create(index, null, null, null, satellite);
					cur.getStart().copyFrom(projected).addScaledXY(toCenter.y, -toCenter.x, -a);
					cur.getEnd().copyFrom(cur.getStart()).subtractInPlace(pos).normalize();
					results.add(cur);
				}
			}
		}

		return false;
	}

	// Method: hitsCircle

	public final boolean hitsCircle(Vec2 origin, float radiusOfOther, float effectiveRadius,
		Transform tm, Vec2 outPoint, Vec2 prespace)
	{
		projected.copyFrom(origin).subtractInPlace(tm.getMatrix());
		float distSq = projected.lengthSquared();
		// Comparing squared distances avoids a square root; touching counts as a hit.
		float rSq = effectiveRadius + radiusOfOther;
		rSq *= rSq;

		boolean found = distSq <= rSq;

		if (found)
		{
			if (prespace != null)
				prespace.copyFrom(projected).normalize();
			// The contact is the point on this circle facing origin: centre (0, 0), origin (3, 4),
			// effectiveRadius 2 and radiusOfOther 3 give distance 5, a hit, prespace (0.6, 0.8)
			// and outPoint (1.2, 1.6).
			if (outPoint != null && prespace != null)
			{
				outPoint.copyFrom(tm.getMatrix()).addInPlace(
					Vec2.scaled(prespace, effectiveRadius));
			}
		}

		return found;
	}

	// Method: asSelf

	public final PushEffect asSelf()
	{
		return this;
	}

	// Fields

	public Vec2 projected = Vec2.zero();
	public Vec2 toCenter = Vec2.zero();

}
