/*
 * Represents a line segment by its end coordinates plus a cached direction (end minus start) and
 * length, where -1 marks the length as stale. setEndpoints and setPolar keep direction and length
 * in step, but setStart and setEnd change only the coordinates. Parameter 0 is the start and 1 the
 * end. getStartPoint and getEndPoint each refresh and return one reused vector.
 */
package com.teltatra.geom;

import com.teltatra.rfnative.rflib.MathUtil;

public class Segment {
    public float startX;
    public float startY;
    public float endX;
    public float endY;

    public Vec2 direction;
    public float length;

    public Vec2 endPoint;
    public Vec2 startPoint;

    public static Vec2 tempPoint;
    public static Vec2 tempVector;

    public static void initStatics() {
        tempPoint = Vec2.zero();
        tempVector = Vec2.zero();
    }

    public static Segment newSegment() {
        return new Segment().self();
    }

    public static Segment between(Vec2 p1, Vec2 p2) {
        return new Segment().initEndpoints(p1, p2);
    }

    public Segment() {
        endPoint = Vec2.zero();
        startPoint = Vec2.zero();
        direction = Vec2.zero();
    }

    public final Segment self() {
        return this;
    }

    public final Vec2 getStartPoint() {
        startPoint.set(startX, startY);
        return startPoint;
    }

    public final Vec2 getEndPoint() {
        endPoint.set(endX, endY);
        return endPoint;
    }

    public final Vec2 getDirection() {
        return direction;
    }

    /**
     * Computes the length once after it is marked stale, then reuses it until the endpoints
     * change.
     */
    public float getLength() {
        if (length < 0)
            length = direction.length();

        return length;
    }

    public Vec2 pointAt(float parm) {
        return Vec2.of(startX, startY).addScaled(direction, parm);
    }

    public Vec2 pointAtInto(float parm, Vec2 result) {
        return result.set(startX, startY).addScaled(direction, parm);
    }

    public float angleAt(float parm) {
        return MathUtil.atan2Turns(direction.y, direction.x);
    }

    /**
     * Returns the live direction field; Arc overrides this.
     */
    public Vec2 tangentAt(float parm) {
        return getDirection();
    }

    /**
     * Turns the tangent a quarter turn to (y, -x) and normalizes it.
     */
    public Vec2 normalAt(float parm) {
        Vec2 tangent = tangentAt(parm);
        return Vec2.of(tangent.y, -tangent.x).normalize();
    }

    public Vec2 normalInto(float parm, Vec2 result) {
        Vec2 tangent = tangentAt(parm);
        return result.set(tangent.y, -tangent.x).normalize();
    }

    public final Vec2 setStart(Vec2 start) {
        startX = start.x;
        startY = start.y;
        return start;
    }

    public final Vec2 setEnd(Vec2 end) {
        endX = end.x;
        endY = end.y;
        return end;
    }

    /**
     * Clamps the projection to 0..1 and returns 1 for a zero-length segment. Example: start (0,0),
     * end (10,0) and point (4,3) give 40/100 = 0.4; point (-2,0) gives -0.2, clamped to 0.
     */
    public final float projectParam(Vec2 point) {
        float param = 1;
        float dx = endX - startX;
        float dy = endY - startY;
        float DX = point.x - startX;
        float DY = point.y - startY;
        float l2 = dx*dx + dy*dy;
        float dot = dx*DX + dy*DY;

        if (l2 > 0) {
            param = dot / l2;

            if (param < 1) {
                if (param <= 0)
                    param = 0;
            } else {
                param = 1;
            }
        }
        return param;
    }

    /**
     * Writes the closest point to p and the unit vector from p toward q to j. Returns the
     * distance, positive when the foot falls strictly inside and negative when clamped to an
     * endpoint. Example: for segment (0,0)-(10,0), q (4,3) gives p (4,0), j (0,1) and 3; q (-3,4)
     * gives -5. A null p or j uses the static vectors, which need initStatics first.
     */
    public final float signedDistance(Vec2 q, Vec2 p, Vec2 j) {
        if (p == null) p = tempPoint;
        if (j == null) j = tempVector;

        float f;
        float T;
        float ly;
        float lx;

        ly = endY - startY;
        lx = endX - startX;
        f = (q.x - startX) * lx + (q.y - startY) * ly;

        float l2 = lx * lx + ly * ly;

        if (l2 > 0) {
            f /= l2; // equivalent to t = f/l2
            if (f <= 0) {
                p.set(startX, startY);
            } else if (f >= 1) {
                p.set(endX, endY);
            } else {
                p.set(startX + lx * f, startY + ly * f);
            }
            T = j.copyFrom(q).subtractInPlace(p).length();
            if (T > 0)
                j.scale(1 / T);

            f = (0 < f && f < 1) ? T : -T;
        } else {
            // j keeps its previous contents in this case.
            p.copyFrom(q);
            f = 0; // degenerate segment: start and end coincide
        }
        return f;
    }

    public final void setEndpoints(Vec2 v1, Vec2 v2) {
        setStart(v1);
        setEnd(v2);
        direction.set(endX - startX, endY - startY);
        length = -1;
    }

    public final Segment initEndpoints(Vec2 v1, Vec2 v2) {
        setEndpoints(v1, v2);
        return this;
    }

    /**
     * Centers the segment on center and stores length directly, so no recomputation is needed.
     */
    public final void setPolar(Vec2 center, float angle, float length) {
        float dx = MathUtil.cosTurns(angle) * length * 0.5f;
        float dy = MathUtil.sinTurns(angle) * length * 0.5f;
        startX = center.x - dx;
        endX = dx + center.x;
        startY = center.y - dy;
        endY = center.y + dy;
        direction.set(endX - startX, endY - startY);
        this.length = length;
    }

    /**
     * v is the parameter along this segment and u the parameter along seg; both must lie in 0..1.
     * Example: (0,0)-(2,2) against (0,2)-(2,0) gives de -8, u = v = 0.5 and result (1,1). result
     * is left untouched when false is returned.
     */
    public final boolean intersectInto(Segment seg, Vec2 result) {
        boolean valid = false;

        Vec2 uDir = getDirection();
        Vec2 vDir = seg.getDirection();
        float uLen = getLength();
        float vLen = seg.getLength();

        float ux = uDir.x;
        float uy = uDir.y;

        float vx = vDir.x;
        float vy = vDir.y;

        float wx = startX - seg.startX;
        float wy = startY - seg.startY;

        //norm(dir1) * norm(dir2)
        float sqrd = uDir.dot(vDir) / (uLen * vLen);

        // Directions whose cosine is exactly ±1 are skipped. A zero-length segment makes de 0, so
        // it also returns false.
        if (MathUtil.absFloat(sqrd) != 1f) {
            float de = vy * ux - vx * uy; // de == 0 then lines are parallel

            if (de != 0) {
                float v = (vx * wy - vy * wx) / de;
                float u = (ux * wy - uy * wx) / de;

                if (u >= 0 && u <= 1 && v >= 0 && v <= 1) {
                    result.copyFrom(getStartPoint()).addScaled(uDir, v);
                    valid = true;
                }
            }
        }
        return valid;
    }
}
