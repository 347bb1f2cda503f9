/*
 * Both functions return their input unchanged for any value, NaN included.
 */
package com.teltatra.animation;

public class IdentityCurve {

    public static float identityIn(float t) {
        return t;
    }

    public static float identityOut(float t) {
        return t;
    }
}
