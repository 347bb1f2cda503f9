/*
 * Each update moves current toward target by smoothSpeed * delta of the remaining gap and snaps to
 * target once that gap, measured before the step, is under 0.00001; speed 2 and delta 0.1 take 1
 * toward 0.25 to 0.85.
 */
package com.teltatra.animation;

import com.teltatra.rfnative.rflib.MathUtil;

public class SmoothedValue {

    public float target = 1.0F;
    public float current = 1.0F;
    public float smoothSpeed = 2.0F;

    public final SmoothedValue self() {
        return this;
    }

    public static SmoothedValue create() {
        return new SmoothedValue().self();
    }

    public final void update(float delta) {
        float diff = target - current;
        current += smoothSpeed * delta * diff;
        if (MathUtil.absFloat(diff) < 0.00001F) {
            current = target;
        }
    }
}
