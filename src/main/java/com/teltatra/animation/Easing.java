/*
 * Base easing that clamps t to [0, 1]; createEasing builds linear for type 0, QuadraticEasing for
 * 1, Easings for 2, and null for any other type.
 */
package com.teltatra.animation;

public class Easing {
    public final Easing self() {
        return this;
    }

    public static Easing createLinear() {
        return new Easing().self();
    }

    public static Easing createEasing(int type, float linearCoef) {
        Easing result;

        switch (type) {
            case 0:
                result = createLinear();
                break;
            case 1:
                result = QuadraticEasing.createQuadratic(linearCoef);
                break;
            case 2:
                result = Easings.createCubic(linearCoef);
                break;
            default:
                result = null;
        }
        return result;
    }

    /**
     * NaN fails the first test and returns 0, while any value at or above 1 returns exactly 1.
     */
    public float apply(float t) {
        float clamped = t;
        if (clamped > 0.0f) {
            if (!(clamped < 1.0f)) {
                clamped = 1.0f;
            }
        }
        else {
            clamped = 0.0f;
        }
        return clamped;
    }
}
