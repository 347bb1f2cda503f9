/*
 * Draws the inherited sprite handle with an extra rotation driven by a phase. prepare advances the
 * phase by elapsed time times speed and wraps it into [0,1). When pulsing is set, the rotation
 * rocks back and forth by a cosine of the phase scaled by amplitude. Otherwise the phase itself is
 * added, so the sprite turns steadily. pulsing, amplitude and speed are serialized only when they
 * differ from the initPulse defaults; phase is not serialized.
 */
package com.teltatra.effect;

import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Vec2;
import com.teltatra.rfnative.rflib.MathUtil;

public class PulseEffect extends HandleEffect {
    // Factory -----------------------------------------------------------------------------------
    public static PulseEffect create() {
        return new PulseEffect().initPulse();
    }


    // Properties --------------------------------------------------------------------------------
    @Override
    public boolean isComposite() {
        return true;
    }


    // Fields ------------------------------------------------------------------------------------
    public boolean pulsing;
    public float amplitude;
    public float speed;
    /**
     * initPulse does not set phase, so a new instance starts from the field's zero value.
     */
    public float phase;


    // Methods ------------------------------------------------------------------------------------
    public final PulseEffect initPulse() {
        initHandle();
        this.pulsing = false;
        this.amplitude = 0.2f;
        this.speed = 0.2f;
        return this;
    }

    @Override
    public void prepare(Timing timing) {
        this.phase += timing.getEffectiveElapsed()*this.speed;
        // The integer part is dropped on wrap: from phase 0, speed 0.2 and an elapsed value of 6
        // give 1.2, stored as 0.2.
        if (this.phase >= 1) {
            this.phase -= (int)this.phase;
        }
        super.prepare(timing);
    }

    @Override
    public void drawAt(Vec2 position, float rotation, float scaleX, float scaleY, boolean flipX, boolean flipY) {
        if (this.handle != 0) {
            // When pulsing, the adjustment is the cosine of phase in turns times amplitude times
            // 0.25, so the default amplitude 0.2 rocks rotation within ±0.05. Otherwise phase,
            // from 0 up to 1, is added directly, sweeping once every 1/speed units of elapsed time
            // (5 with the default speed).
            float adjust = this.pulsing ? (MathUtil.cosTurns(this.phase)*this.amplitude*0.25f) : this.phase;
            // Flips are handled as in the base draw: mirror when exactly one flip is set, and a
            // vertical flip adds 0.5 on top of the adjusted rotation.
            SpriteRenderer.draw(this.handle, position.x, position.y, flipX != flipY, flipY ? (rotation + adjust + 0.5f) : (rotation + adjust), scaleY, scaleX, scaleX);
        }
    }


    // Reading / Writing -------------------------------------------------------------------------
    @Override
    public void readField(Reader reader, short fieldId) {
        switch (fieldId) {
            case 18027: this.pulsing = reader.readBool(); break;
            case -3090: this.amplitude = reader.readFloat(); break;
            case -25026: this.speed = reader.readFloat(); break;
            default: super.readField(reader,fieldId); break;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(2143008859);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        // The base handle field comes first. The three tests below must match those in fieldCount.
        super.writeFields(writer);
        if (this.pulsing != false) {          writer.writeTag((short) 18027);        writer.writeBool(this.pulsing); }
        if (this.amplitude != 0.2f) {         writer.writeTag((short) -3090);        writer.writeFloat(this.amplitude); }
        if (this.speed != 0.2f) {             writer.writeTag((short) -25026);       writer.writeFloat(this.speed); }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (this.pulsing != false) {          count += 1; }
        if (this.amplitude != 0.2f) {         count += 1; }
        if (this.speed != 0.2f) {             count += 1; }
        return count;
    }
}
