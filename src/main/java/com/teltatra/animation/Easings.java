/*
 * Cubic easing a t^3 + b t^2 + c t over clamped t, with c = linearCoef, b = 3 - 3c and a = 2c - 2,
 * so f(0) = 0, f(1) = 1 and the slope is c at both ends; c = 0 gives 3t^2 - 2t^3.
 */
package com.teltatra.animation;

public class Easings extends Easing {

    public float linearCoef;
    public float cubicCoef;
    public float quadCoef;

    public static Easings createCubic(float linearCoef) {
        return new Easings().setLinearCoef(linearCoef);
    }

    @Override
    public float apply(float t) {
        float clamped1 = 1.0f;
        // NaN passes both tests unchanged and so yields NaN.
        if (!(t > 1.0f)) {
            clamped1 = t;
        }

        float clamped2 = 0.0f;
        if (!(clamped1 < 0.0f)) {
            clamped2 = clamped1;
        }

        float t2 = clamped2 * clamped2;
        float t3 = t2 * clamped2;
        float cubic = t3 * this.cubicCoef;
        float quad = t2 * this.quadCoef + cubic;
        return quad + clamped2 * this.linearCoef;
    }

    public final Easings setLinearCoef(float linearCoef) {
        this.self();
        this.cubicCoef = 2.0f * linearCoef + -2.0f;
        this.quadCoef = 3.0f * -linearCoef + 3.0f;
        this.linearCoef = linearCoef;
        return this;
    }
}
