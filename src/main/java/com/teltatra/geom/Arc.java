/*
 * Models a path that starts with a circular arc, runs straight between two points and ends with a
 * second arc, all walked by one parameter from 0 to 1 over the total length. initArc sets the
 * endpoints through Segment and turns each arc length into its share of the total. pointAtInto,
 * angleAt and tangentAt pick the piece by comparing the parameter with those shares, then remap
 * the parameter within that piece.
 */
package com.teltatra.geom;

import com.teltatra.rfnative.rflib.MathUtil;

public class Arc extends Segment {
    public Vec2 scratch;

    public float radius;
    public float startArc;
    public float endArc;

    public float startFraction;
    public float endFraction;

    public static Arc newArc(Vec2 start, Vec2 end, float radius, float startArc, float endArc) {
        return new Arc().initArc(start, end, radius, startArc, endArc);
    }

    public final Arc initArc(Vec2 start, Vec2 end, float radius, float startArc, float endArc) {
        initEndpoints(start, end);

        this.radius = radius;
        this.startArc = startArc;
        this.endArc = endArc;

        // The fractions are shares of the whole length, both arcs included. Example: endpoints
        // (0,0) and (10,0) with startArc 5 and endArc 5 give a total of 20, so both fractions are
        // 0.25, and parm 0.5 remaps to 0.5 on the straight part, which is (5,0).
        startFraction = startArc / getLength();
        endFraction = endArc / getLength();
        return this;
    }

    public Arc() {
        scratch = Vec2.zero();
    }

    @Override
    public float getLength() {
        return super.getLength() + startArc + endArc;
    }

    @Override
    public Vec2 pointAt(float parm) {
        return pointAtInto(parm, Vec2.zero());
    }

    @Override
    public Vec2 pointAtInto(float parm, Vec2 result) {
        // In the start piece f runs from 1 at parm 0 down to 0 at the join. Arc length over
        // circumference gives the fraction of the full circle to swing back from the start point.
        if (parm < startFraction) {
            float f = 1 - parm / startFraction;
            float radFract = f * startArc / (radius * 3.1415927f * 2);
            // The center sits one radius from the endpoint, opposite the perpendicular
            // (direction.y, -direction.x), so zero swing lands exactly on the endpoint.
            Vec2 rVec = Vec2.of(direction.y, -direction.x).normalize().scale(radius);
            Vec2 rOrigin = Vec2.of(startX, startY).subtractInPlace(rVec);

            float a = MathUtil.atan2Turns(rVec.y, rVec.x);
            Vec2 aVec = Vec2.of(MathUtil.cosTurns(a - radFract), MathUtil.sinTurns(a - radFract));
            result.copyFrom(rOrigin).addScaled(aVec, radius);
        } else if (parm >= startFraction && parm <= (1 - endFraction)) {
            parm = (parm - startFraction) / (1 - startFraction - endFraction);
            result.set(startX, startY).addScaled(getDirection(), parm);
        } else {
            // The end piece remaps parm to 0..1 and swings forward from the end point, about a
            // center placed the same way.
            parm = (parm - (1 - endFraction)) / endFraction;
            float radFract = parm * endArc / (radius * 3.1415927f * 2);
            Vec2 rVec = Vec2.of(direction.y, -direction.x).normalize().scale(radius);
            Vec2 rOrigin = Vec2.minus(getEndPoint(), rVec);

            float a = MathUtil.atan2Turns(rVec.y, rVec.x);
            Vec2 aVec = Vec2.of(MathUtil.cosTurns(a + radFract), MathUtil.sinTurns(radFract + a));
            result.copyFrom(rOrigin).addScaled(aVec, radius);
        }
        return result;
    }

    @Override
    public float angleAt(float parm) {
        if (parm < startFraction) {
            float f = 1 - parm / startFraction;
            return MathUtil.atan2Turns(direction.y, direction.x) - (f * startArc / (radius * 3.1415927f * 2));
        } else if (parm >= startFraction && parm <= (1 - endFraction)) {
            return MathUtil.atan2Turns(direction.y, direction.x);
        } else {
            parm = (parm - (1 - endFraction)) / endFraction;
            return MathUtil.atan2Turns(direction.y, direction.x) + (parm * endArc / (radius * 3.1415927f * 2));
        }
    }

    @Override
    public Vec2 tangentAt(float parm) {
        Vec2 vec;

        if (parm < startFraction) {
            float f = 1 - parm / startFraction;
            float a = MathUtil.atan2Turns(direction.y, direction.x);
            float d = f * startArc / (radius * 3.1415927f * 2);
            // Writes into the shared scratch vector, so the next tangentAt call overwrites the
            // result. Its length is the whole path length.
            vec = scratch.set(MathUtil.cosTurns(a - d) * getLength(), MathUtil.sinTurns(a - d) * getLength());
        } else if (parm >= startFraction && parm <= (1 - endFraction)) {
            vec = scratch.copyFrom(direction).normalize().scale(getLength());
        } else {
            parm = (parm - (1 - endFraction)) / endFraction;
            float a = MathUtil.atan2Turns(direction.y, direction.x);
            float d = parm * endArc / (radius * 3.1415927f * 2);
            vec = scratch.set(MathUtil.cosTurns(a + d) * getLength(), MathUtil.sinTurns(d + a) * getLength());
        }
        return vec;
    }
}
