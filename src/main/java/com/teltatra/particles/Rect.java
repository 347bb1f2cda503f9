/*
 * Axis-aligned box kept as its minimum corner and size; setCentered converts from a centre, e.g.
 * centre 10 with size 4 gives origin 8.
 */
package com.teltatra.particles;

public class Rect {
    public float originX, originY, sizeX, sizeY;

    public static Rect ofCenter(float centerX, float centerY, float sx, float sy) {
        return new Rect().setCentered(centerX, centerY, sx, sy);
    }

    public final Rect setCentered(float centerX, float centerY, float sx, float sy) {
        originX = centerX - sx * 0.5f;
        originY = centerY - sy * 0.5f;
        sizeX = sx;
        sizeY = sy;
        return this;
    }
}
