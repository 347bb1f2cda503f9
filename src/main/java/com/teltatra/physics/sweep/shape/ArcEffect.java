/*
 * Tests sweeps and capsules against a shape placed by a Transform, reusing the segment and
 * projected fields as scratch on every call. sweepCircle checks a directed sweep against one
 * oriented segment and appends a record, while sweepCapsule tests in the transform's local frame
 * and writes its contact back in world space.
 */
package com.teltatra.physics.sweep.shape;

import com.teltatra.geom.Matrix3;
import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.physics.sweep.ActionRecord;
import com.teltatra.pool.ObjectList;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.game.scene.Transform;

public class ArcEffect
{

	// Factory

	public static ArcEffect create(float radius)
	{
		return new ArcEffect().setRadius(radius);
	}

	// Method: sweepCircle

	public final boolean sweepCircle(int index, Segment sweep, float width, Transform tm,
		ObjectList results)
	{
		boolean anyHits = false;
		
		// Rebuilt on every call from the transform's position and rotation, with 2 * width as its
		// extent.
		segment.setPolar(tm.getMatrix(), tm.rotation, 2f * width);

		Vec2 centerNormal = segment.normalAt(0f);
		// Only sweeps moving against the normal at the segment's start count; the && then skips
		// the intersection and leaves projected unchanged.
		boolean hasCollision = sweep.getDirection().dot(centerNormal) < 0f && segment.intersectInto(sweep, projected);
		
		if (hasCollision)
		{
			results.add(ActionRecord.create(index, projected, centerNormal, null, false));
			anyHits = true;
		}
		
		return anyHits;
	}

	// Method: sweepCapsule

	public final boolean sweepCapsule(Vec2 ptA, Vec2 ptB, float radiusA, float radiusB,
		Transform tm, Vec2 outPoint, Vec2 prespace)
	{
		boolean found = false;

		if (ptB != null)
		{
			// Radius in local units, because the tests below use points mapped by the inverse
			// matrix.
			float r = (1.0f / tm.scale) * radiusA;

			Matrix3 worldTm = tm.getWorldMatrix();
			Matrix3 invTm = tm.getInverseMatrix();

			if (invTm.transformPoint(ptB).y <= -(r - this.radius))
			{
				Vec2 pt = invTm.transformPoint(ptA);
				if (!(pt.y < -r))
				{
					float x = MathUtil.absFloat(pt.x);
					if (!(x > r + 0.5f * radiusB))
					{
						if (outPoint != null && prespace != null)
						{
							// Over the flat part the contact lies straight below on the x-axis
							// with direction (0, -1); past it the point snaps to the nearer end,
							// so radiusB 2 and x 1.5 give (1, 0) with direction toward pt.
							if (x < 0.5f * radiusB)
							{
								if (prespace != null)
									prespace.set(0f, -1f);
								if (outPoint != null)
									outPoint.set(pt.x, 0f);
							} else
							{
								if (pt.x < 0f)
									outPoint.set(-0.5f * radiusB, 0f);
								else
									outPoint.set(0.5f * radiusB, 0f);
								prespace.copyFrom(pt).subtractInPlace(outPoint).normalize();
							}
							if (outPoint != null)
								outPoint.copyFrom(worldTm.transformPointInto(outPoint,
									projected));
							if (prespace != null)
							{
								prespace.copyFrom(worldTm.transformVectorInto(prespace,
									projected));
								prespace.normalize();
							}
						}
						found = true;
					}
				}
			}
		}

		return found;
	}

	// Method: setRadius

	public final ArcEffect setRadius(float radius)
	{
		this.radius = radius;
		return this;
	}

	// Fields

	public float radius;
	public Matrix3 transform = Matrix3.newZero();
	public Vec2 projected = Vec2.zero();
	public Segment segment = Segment.newSegment();

}
