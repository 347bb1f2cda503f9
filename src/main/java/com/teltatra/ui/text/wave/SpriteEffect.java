/*
 * Draws one fixed sprite at the point that a wave chain passes in. Alpha fills both alpha
 * arguments, and speed goes where Particle.draw passes 1.0f for its segments.
 */
package com.teltatra.ui.text.wave;

import com.teltatra.pool.SpriteRenderer;

public class SpriteEffect extends WaveEffect {
    public static SpriteEffect create(int spriteId) {
        return new SpriteEffect().setSprite(spriteId);
    }

    public int spriteId;

    @Override
    public void draw(float x, float y, float alpha, float speed) {
        SpriteRenderer.draw(this.spriteId, x, y, false, 0.0f, speed, alpha, alpha);
    }

    public final SpriteEffect setSprite(int spriteId) {
        self();
        this.spriteId = spriteId;
        return this;
    }
}
