/*
 * Quadratic easing (1 - c) t^2 + c t over t clamped to [0, 1], with c = linearCoef, so f(0) = 0,
 * f(1) = 1, the start slope is c and the end slope 2 - c; c = 1 is linear, and NaN input yields
 * NaN.
 */
package com.teltatra.animation;

public class QuadraticEasing extends Easing {
    public float quadCoef;
    public float linearCoef;

    public static QuadraticEasing createQuadratic(float linearCoef) {
        return new QuadraticEasing().setLinearCoef(linearCoef);
    }

    @Override
    public float apply(float t) {
        float clamped1 = 1.0f;
        if (!(t > 1.0f)) {
            clamped1 = t;
        }

        float clamped2 = 0.0f;
        if (!(clamped1 < 0.0f)) {
            clamped2 = clamped1;
        }

        float quad = this.quadCoef * clamped2 * clamped2;
        return quad + clamped2 * this.linearCoef;
    }

    public final QuadraticEasing setLinearCoef(float linearCoef) {
        this.self();
        this.linearCoef = linearCoef;
        this.quadCoef = 1.0f - this.linearCoef;
        return this;
    }
}
