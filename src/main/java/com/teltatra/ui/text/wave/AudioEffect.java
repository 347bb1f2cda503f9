/*
 * Attaches an animated skeleton to a wave chain's end point. init picks the animation, update
 * advances it each frame, and draw renders it at the point that Particle.draw hands over.
 */
package com.teltatra.ui.text.wave;

import com.teltatra.anim.AnimationPlayer;

public class AudioEffect extends WaveEffect {
    public static AudioEffect create(AnimationPlayer sprite, int id, float scale, float yOffset) {
        return new AudioEffect().init(sprite, id, scale, yOffset);
    }

    public int index;
    public AnimationPlayer sprite;
    public float widthScale;
    public float yOffset;

    public final AudioEffect init(AnimationPlayer sprite, int index, float widthScale, float yOffset) {
        self();
        this.sprite = sprite;
        this.index = index;
        this.widthScale = widthScale;
        this.yOffset = yOffset;
        // init needs a non-null sprite because it selects the animation immediately; draw and
        // update skip a null one.
        sprite.setAnimation(index);
        return this;
    }

    @Override
    public void draw(float x, float y, float alpha, float speed) {
        AudioEffect audioEffect = this;
        if (audioEffect.sprite != null) {
            AnimationPlayer animationPlayer = audioEffect.sprite;
            // Alpha also scales the vertical offset and the width, so at alpha 0.5 the effect sits
            // at half its offset and half its width.
            animationPlayer.drawBones(x, y + (audioEffect.yOffset * alpha), alpha * audioEffect.widthScale, speed, 0.0f, false);
        }
    }

    @Override
    public void update(float delta) {
        if (this.sprite != null) {
            this.sprite.advance(delta);
        }
        super.update(delta);
    }
}
