/*
 * Wraps a value into [min, max) by subtracting whole multiples of the range, and applies this to a
 * difference over [-0.5, 0.5).
 */
package com.teltatra.animation;

import com.teltatra.rfnative.rflib.MathUtil;

public class AngleMath {

    public static float wrapIntoRange(float value, float min, float max) {
        float result = value;
        // An empty or inverted range returns the value unchanged.
        if (!(min >= max)) {
            float range = max - min;
            result -= range * MathUtil.floorToInt((value - min) / range);
        }
        return result;
    }

    public static float shortestAngleDelta(float from, float to) {
        return wrapIntoRange(to - from, -0.5f, 0.5f);
    }
}
