/*
 * Mutable pair of floats. of allocates and assigns the pair. assign sets both values and returns
 * itself for chaining. update sets both values and returns nothing.
 */
package com.teltatra.anim;

public class Vector2 {

    public float x;
    public float y;

    public static Vector2 of(float x, float y) {
        return new Vector2().assign(x, y);
    }

    public final Vector2 assign(float x, float y) {
        this.x = x;
        this.y = y;

        return this;
    }

    public final void update(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
