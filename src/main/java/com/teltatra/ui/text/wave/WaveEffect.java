/*
 * No-op base for effects attached to a chain's end point.
 */
package com.teltatra.ui.text.wave;

public class WaveEffect {
    public final WaveEffect self() {
        return this;
    }

    public void draw(float x, float y, float alpha, float speed) {
    }

    public void update(float delta) {
    }
}
