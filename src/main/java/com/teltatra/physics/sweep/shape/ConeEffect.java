/*
 * Intersects a sweep line with a circle, and tests a cap, centred on the point tm.getMatrix()
 * returns. sweepCircle appends a record for each crossing that lies below the centre and whose
 * outward normal faces against the sweep; it returns false on every path, so hits are read from
 * the results list. sweepCap tests a second point against a reach of innerLength +
 * effectiveRadius.
 */
package com.teltatra.physics.sweep.shape;

import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.physics.sweep.ActionRecord;
import com.teltatra.pool.ObjectList;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.game.scene.Transform;

public class ConeEffect
{

	// Factory

	public static ConeEffect create(float radius)
	{
		return new ConeEffect().setRadius(radius);
	}

	// Method: sweepCircle

	public final boolean sweepCircle(int index, Segment sweep, Transform tm, float radius,
		ObjectList results)
	{
		Vec2 pos = tm.getMatrix();

		// Projecting the centre onto the sweep gives the line's nearest point; d is its distance
		// and a half the chord, so centre (0, 0), radius 5 and a line at y = -3 give d 3, a 4 and
		// crossings (-4, -3) and (4, -3).
		float t = sweep.projectParam(pos);
		sweep.pointAtInto(t, projected);
		toCenter.copyFrom(projected).subtractInPlace(pos);

		float d2 = toCenter.lengthSquared();
		float r2 = radius * radius;

		if (d2 <= r2)
		{
			float d = toCenter.length();
			float a = MathUtil.sqrtFloat(r2 - d * d);

			// When the line passes exactly through the centre, d is 0 and the sweep direction gives
			// the line's orientation instead.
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
				// (toCenter.y, -toCenter.x) runs along the line, so stepping a either way from
				// projected reaches both crossings.
				hitPoint.copyFrom(projected).addScaledXY(toCenter.y, -toCenter.x, a);
				if (hitPoint.y < pos.y)
				{
					hitNormal.copyFrom(hitPoint).subtractInPlace(pos);
					// With sweep direction (1, 0), (-4, -3) has normal (-0.8, -0.6) and is kept,
					// while (4, -3) is dropped.
					if (hitNormal.dot(sweep.getDirection()) < 0f)
						results.add(ActionRecord.create(index, hitPoint, hitNormal.normalize(), null,
							false));
				}

				// A tangent line has a 0, so the second crossing would repeat the first.
				if (a > 0f)
				{
					hitPoint.copyFrom(projected).addScaledXY(toCenter.y, -toCenter.x, -a);
					if (hitPoint.y < pos.y)
					{
						hitNormal.copyFrom(hitPoint).subtractInPlace(pos);
						if (hitNormal.dot(sweep.getDirection()) < 0f)
							results.add(ActionRecord.create(index, hitPoint, hitNormal.normalize(),
								null, false));
					}
				}
			}
		}

		return false;
	}

	// Method: sweepCap

	public final boolean sweepCap(Vec2 small, Vec2 big, float innerLength, Transform tm,
		float effectiveRadius, Vec2 outPoint, Vec2 prespace)
	{
		boolean found = false;
		boolean emitPhase = big != null && big.y < tm.getMatrix().y
			&& Vec2.distance(big, tm.getMatrix()) > innerLength + effectiveRadius
				- radius;

		if (emitPhase)
		{
			// prespace and outPoint are written without null checks, so both must be given
			// whenever big passes the test above.
			prespace.copyFrom(small).subtractInPlace(tm.getMatrix());
			
			float l = prespace.length();
			found = l < innerLength + effectiveRadius
				&& (l > 0f);
			
			if (found)
			{
				prespace.divide(l);
				outPoint.copyFrom(tm.getMatrix()).addScaled(prespace, effectiveRadius);
			}
		}
		
		return found;
	}

	// Method: setRadius

	public final ConeEffect setRadius(float radius)
	{
		this.radius = radius;
		return this;
	}

	// Fields

	public float radius;

	public Vec2 projected = Vec2.zero();
	public Vec2 toCenter = Vec2.zero();
	public Vec2 hitPoint = Vec2.zero();
	public Vec2 hitNormal = Vec2.zero();

}
