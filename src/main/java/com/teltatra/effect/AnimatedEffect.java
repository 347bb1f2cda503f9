/*
 * Drives a sprite quad from a handle-backed effect with a cosine oscillation. prepare advances a
 * wrapped phase by elapsed time times speed. drawAt passes the quad the current frame, amplitude
 * times the cosine of the phase, and the flips, then sets the quad's transform. updateBounds
 * builds the quad from the inherited handle, and setMirrored discards it. Only amplitude, speed
 * and frame are serialized, and only when they differ from the defaults set in initAnimated.
 */
package com.teltatra.effect;

import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Vec2;
import com.teltatra.render.sprite.SpriteQuad;
import com.teltatra.game.scene.GameScene;
import com.teltatra.rfnative.rflib.MathUtil;

public class AnimatedEffect extends HandleEffect {
    // Factory -----------------------------------------------------------------------------------
    public static AnimatedEffect create() {
        return new AnimatedEffect().initAnimated();
    }


    // Properties --------------------------------------------------------------------------------
    @Override
    public boolean isComposite() {
        return true;
    }


    // Fields ------------------------------------------------------------------------------------
    public float amplitude;
    public float speed;
    /**
     * Position in the cycle, kept in [0,1) while it stays non-negative. It is not serialized and
     * is re-randomized in updateBounds.
     */
    public float phase;
    public int frame;
    public SpriteQuad clip;

    // Methods ------------------------------------------------------------------------------------
    public final AnimatedEffect initAnimated() {
        // initHandle resets the base state first, so the defaults set below are the ones
        // writeFields and fieldCount compare against.
        initHandle();
        this.amplitude = 16.0f;
        this.speed = 1.0f;
        this.frame = 0;
        return this;
    }

    @Override
    public void prepare(Timing timing) {
        this.phase += timing.getEffectiveElapsed()*this.speed;
        // Wraps by dropping the integer part: phase 0.9 plus an elapsed-times-speed step of 0.35
        // gives 1.25, stored as 0.25. A negative speed can push phase below zero, and this check
        // does not wrap that case.
        if (this.phase >= 1) {
            this.phase -= (int)this.phase;
        }
        super.prepare(timing);
    }

    @Override
    public void drawAt(Vec2 position, float rotation, float scaleX, float scaleY, boolean flipX, boolean flipY) {
        // Draws only through clip and never calls the base draw, so nothing appears before
        // updateBounds builds clip or after setMirrored clears it.
        if (this.clip != null) {
            // The second argument swings between -amplitude and +amplitude as phase runs from 0 to
            // 1. With the default 16 it is 16 at phase 0 and -16 at phase 0.5.
            this.clip.applyFlips(this.frame, this.amplitude*MathUtil.cosTurns(this.phase), flipX, flipY);
            this.clip.setTransform(position, rotation, scaleX, scaleY);
        }
    }

    @Override
    public void updateBounds(GameScene scene) {
        this.clip = SpriteQuad.create(this.handle);
        // A random starting phase keeps effects set up at the same moment from oscillating in
        // step.
        this.phase = LaggedFibonacciRandom.randomFloat();
        super.updateBounds(scene);
    }

    @Override
    public void setMirrored(boolean active) {
        // Clearing clip before the base may release the handle stops drawAt from using a quad
        // built on that handle.
        this.clip = null;
        super.setMirrored(active);
    }


    // Reading / Writing -------------------------------------------------------------------------
    @Override
    public void readField(Reader reader, short fieldId) {
        switch (fieldId) {
            case -3090: this.amplitude = reader.readFloat(); break;
            case -25026: this.speed = reader.readFloat(); break;
            case 14136: this.frame = reader.readInt(); break;
            default: super.readField(reader,fieldId); break;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-674390235);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        // Fields equal to their initAnimated defaults are skipped. fieldCount must apply the same
        // three tests so the count written by writeHeader matches the tags that follow.
        super.writeFields(writer);
        if (this.amplitude != 16.0f) {        writer.writeTag((short) -3090);        writer.writeFloat(this.amplitude); }
        if (this.speed != 1.0f) {             writer.writeTag((short) -25026);       writer.writeFloat(this.speed); }
        if (this.frame != 0) {                writer.writeTag((short) 14136);        writer.writeInt(this.frame); }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (this.amplitude != 16.0f) {        count += 1; }
        if (this.speed != 1.0f) {             count += 1; }
        if (this.frame != 0) {                count += 1; }
        return count;
    }
}
