/*
 * Collides sweeps and circles with an oriented box placed by a Transform. sweepBox builds the four
 * corners from rotation, scale, w and h, then runs sweepEdge on each edge, which appends a record
 * holding the crossing point and that edge's outward axis. collideCircleBox maps the circle centre
 * into the box's local frame and reports whether it touches, writing the nearest face point and
 * normal back in world space. The vector fields are shared scratch, so one instance must not serve
 * two calls at once.
 */
package com.teltatra.physics.sweep.shape;

import com.teltatra.geom.Matrix3;
import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.physics.sweep.ActionRecord;
import com.teltatra.pool.ObjectList;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.game.scene.Transform;

public class ProxiShape
{
	
	// Factory

	public static ProxiShape create()
	{
		return new ProxiShape().asSelf();
	}

	// Method: sweepBox

	public final boolean sweepBox(int index, Segment sweep, float w, float h, Transform tm,
		ObjectList results)
	{
		// Rotation is read in turns; axisY is axisX turned a quarter, (x, y) to (y, -x).
		axisX.set(MathUtil.cosTurns(tm.rotation), MathUtil.sinTurns(tm.rotation));
		axisY.set(axisX.y, -axisX.x);
		
		float hw = tm.scale * w * 0.5f;
		float hh = tm.scale * h * 0.5f;
		
		// A -- B
		// |     |
		// D -- C

		cornerA.copyFrom(tm.getMatrix()).addScaled(axisX, hw);
		// A and B sit on the +axisX side and C and D on the -axisX side; A and D are shifted +hh
		// along axisY, B and C -hh.
		cornerB.copyFrom(cornerA).addScaled(axisY, -hh);
		cornerA.addScaled(axisY, hh);
		cornerC.copyFrom(tm.getMatrix()).addScaled(axisX, -hw);
		cornerD.copyFrom(cornerC).addScaled(axisY, hh);
		cornerC.addScaled(axisY, -hh);
		
		int hits = 0;

		// The flip flags give each edge its outward axis: +axisX for AB, -axisY for BC, -axisX for
		// CD and +axisY for DA.
		if (sweepEdge(index, sweep, cornerA, cornerB, axisX, false, results)) ++hits;
		if (sweepEdge(index, sweep, cornerB, cornerC, axisY, true, results)) ++hits;
		// A straight sweep crosses a convex box's boundary at most twice outside edge-on cases, so
		// the remaining edges are skipped after two hits.
		if (hits == 2) return true;
		if (sweepEdge(index, sweep, cornerC, cornerD, axisX, true, results)) ++hits;
		if (hits == 2) return true;
		if (sweepEdge(index, sweep, cornerD, cornerA, axisY, false, results)) ++hits;
		
		return hits > 0;
	}

	// Method: sweepEdge

	public final boolean sweepEdge(int index, Segment sweep, Vec2 p0, Vec2 p1, Vec2 offset, boolean flip,
		ObjectList results)
	{
		boolean found = false;
		
		this.segment.setEndpoints(p0, p1);
		if (sweep.intersectInto(segment, scratch))
		{
			ActionRecord cur = ActionRecord.create(index, scratch, null, null, false);
			if (!flip) cur.getEnd().addInPlace(offset);
			else cur.getEnd().subtractInPlace(offset);
			results.add(cur);
			found = true;
		}
		
		return found;
	}

	// Method: collideCircleBox

	public final boolean collideCircleBox(Vec2 center, float effectiveRadius, float w,
		float h, Transform tm, Vec2 outPoint, Vec2 outNormal)
	{
		// Works in the box's local frame, mirrored into the positive quadrant;
		// the result is mirrored back and transformed to world space.

		float r = effectiveRadius * (1f / tm.scale);
		
		Matrix3 worldTm = tm.getWorldMatrix();
		Matrix3 invWorldTm = tm.getInverseMatrix();
		Vec2 pt = invWorldTm.transformPoint(center);
		
		boolean invX = pt.x < 0f;
		boolean invY = pt.y < 0f;
		pt.x = MathUtil.absFloat(pt.x);
		pt.y = MathUtil.absFloat(pt.y);
		
		boolean found = false;

		float hw = w * 0.5f;
		float hh = h * 0.5f;

		if (pt.x <= hw + r && pt.y <= hh + r)
		{
			boolean clipped0 = pt.x < hw;
			boolean clipped1 = pt.y < hh;

			// Beside the top face within its width, the contact is (x, hh) with normal (0, 1); the
			// next branch does the same for the right face.
			if (clipped0 && !clipped1)
			{
				found = pt.y <= hh + r;
				if (outPoint != null)
					outPoint.set(pt.x, hh);
				if (outNormal != null)
					outNormal.set(0f, 1f);
			} else
			if (!clipped0 && clipped1)
			{
				found = pt.x <= hw + r;
				if (outPoint != null)
					outPoint.set(hw, pt.y);
				if (outNormal != null)
					outNormal.set(1f, 0f);
			} else
			if (clipped0 || clipped1)
			{
				// Centre inside the box: the larger coordinate relative to its half size picks the
				// face, so hw 2, hh 1 and pt (1.5, 0.5) give 0.75 against 0.5 and the right face
				// at (2, 0.5).
				float diffX = pt.x / hw;
				float diffY = pt.y / hh;
				if (diffY < diffX)
				{
					if (outNormal != null)
						outNormal.set(1f, 0f);
					if (outPoint != null)
						outPoint.set(hw, pt.y);
				} else
				{
					if (outNormal != null)
						outNormal.set(0f, 1f);
					if (outPoint != null)
						outPoint.set(pt.x, hh);
				}
				found = true;
			} else
			{
				// Corner region: hw 1, hh 1, pt (1.3, 1.4) and r 0.6 give distance 0.5, so the
				// contact is the corner with normal (0.6, 0.8).
				scratch.set(hw, hh);
				scratchB.copyFrom(pt).subtractInPlace(scratch);

				float dist = scratchB.length();
				found = dist < r && dist > 0f;
				
				if (found)
				{
					if (outPoint != null)
						outPoint.copyFrom(scratch);
					if (outNormal != null)
						outNormal.copyFrom(scratchB).scale(1f / dist);
				}
			}
			
			// Mirroring back and the world transform run only when both outputs are given;
			// otherwise they keep local, mirrored values.
			if (found && outPoint != null && outNormal != null)
			{
				if (outPoint != null)
				{
					if (invX) outPoint.x = -outPoint.x;
					if (invY) outPoint.y = -outPoint.y;
				}
				
				if (outNormal != null)
				{
					if (invX) outNormal.x = -outNormal.x;
					if (invY) outNormal.y = -outNormal.y;
				}
				
				if (outPoint != null)
					outPoint.copyFrom(worldTm.transformPointInto(outPoint, scratch));
				if (outNormal != null)
				{
					outNormal.copyFrom(worldTm.transformVectorInto(outNormal, scratch));
					outNormal.normalize();
				}
			}
		}
		
		return found;
	}

	// Method: asSelf

	public final ProxiShape asSelf()
	{
		return this;
	}

	// Fields

	public Vec2 scratch = Vec2.zero();
	public Vec2 scratchB = Vec2.zero();
	public Segment segment = Segment.newSegment();

	public Vec2 axisX = Vec2.zero();
	public Vec2 axisY = Vec2.zero();
	public Vec2 cornerA = Vec2.zero();
	public Vec2 cornerB = Vec2.zero();
	public Vec2 cornerC = Vec2.zero();
	public Vec2 cornerD = Vec2.zero();

}
