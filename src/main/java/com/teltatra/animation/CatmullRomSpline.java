/*
 * Evaluates a cardinal spline through a float or Vec2 array at parameter t, whose integer part
 * picks the segment and whose fraction is the position within it. Tangents are neighbour
 * differences scaled by (1 - tension) / 2, and neighbours past either end are replaced by the end
 * element. interpolateVector keeps its working sums in the four public Vec2 fields.
 */
package com.teltatra.animation;

import com.teltatra.geom.Vec2;

public class CatmullRomSpline {

    /**
     * Tension 0 gives tangents of half the neighbour difference; tension 1 gives zero tangents, so
     * the curve is flat at each point.
     */
    public float tension;
    public Vec2 tangent0 = Vec2.zero();
    public Vec2 tangent1 = Vec2.zero();
    public Vec2 weightedStart = Vec2.zero();
    public Vec2 weightedEnd = Vec2.zero();

    public static CatmullRomSpline createWithTension(float tension) {
        return new CatmullRomSpline().setTension(tension);
    }

    public final CatmullRomSpline setTension(float tension) {
        this.tension = tension;
        return this;
    }

    public final float interpolateFloat(float[] values, float t) {
        // The int cast truncates toward zero, so t between -1 and 0 gives index 0 with a negative
        // fraction instead of clamping.
        int index = (int) t;
        float frac = t - index;
        float alpha = 1.0F - this.tension;
        float result;

        // With 4 values, any t of 3 or more returns values[3], and t of -1 or less returns
        // values[0].
        if (index >= values.length - 1) {
            result = values[values.length - 1];
        }
        else if (index < 0) {
            result = values[0];
        }
        else {
            float p0 = (index > 0) ? values[index - 1] : values[0];
            float p1 = values[index];
            float p2;
            if (index < values.length - 1) {
                p2 = values[index + 1];
            }
            else {
                p2 = values[values.length - 1];
            }
            float p3;
            if (index < values.length - 2) {
                p3 = values[index + 2];
            }
            else {
                p3 = values[values.length - 1];
            }

            float half = alpha * 0.5F;
            float t2 = frac * frac;
            float t3 = t2 * frac;
            // coef is the Hermite weight of p1 and 1 - coef that of p2; the tangent weights are t3
            // - 2t2 + frac and t3 - t2, so frac 0.5 gives 0.5, 0.5, 0.125 and -0.125.
            float coef = 2.0F * t3 - 3.0F * t2 + 1.0F;
            result = (p2 - p0) * half * (frac + (t3 - 2.0F * t2)) + p1 * coef + p2 * (1.0F - coef) + (p3 - p1) * half * (t3 - t2);
        }

        return result;
    }

    public final Vec2 interpolateVector(Vec2[] points, float t, Vec2 out) {
        if (out == null) {
            out = Vec2.zero();
        }

        int index = (int) t;
        float frac = t - index;
        float alpha = 1.0F - this.tension;

        // This clamps only from points.length, so index points.length - 1 still evaluates, with p2
        // and p3 both set to the last point.
        if (index >= points.length) {
            out.copyFrom(points[points.length - 1]);
        }
        else if (index < 0) {
            out.copyFrom(points[0]);
        }
        else {
            Vec2 p0 = (index > 0) ? points[index - 1] : points[0];
            Vec2 p1 = points[index];
            Vec2 p2;
            if (index < points.length - 1) {
                p2 = points[index + 1];
            }
            else {
                p2 = points[points.length - 1];
            }
            Vec2 p3;
            if (index < points.length - 2) {
                p3 = points[index + 2];
            }
            else {
                p3 = points[points.length - 1];
            }

            float half = alpha * 0.5F;
            tangent0.copyFrom(p2).subtractInPlace(p0).scale(half);
            tangent1.copyFrom(p3).subtractInPlace(p1).scale(half);

            float t2 = frac * frac;
            float t3 = t2 * frac;
            float coef = 2.0F * t3 - 3.0F * t2 + 1.0F;

            weightedStart.copyFrom(p1).scale(coef);
            tangent0.scale(frac + (t3 - 2.0F * t2));
            weightedEnd.copyFrom(p2).scale(1.0F - coef);
            tangent1.scale(t3 - t2);

            out.copyFrom(weightedStart);
            out.addInPlace(tangent0);
            out.addInPlace(weightedEnd);
            out.addInPlace(tangent1);
        }

        return out;
    }
}
