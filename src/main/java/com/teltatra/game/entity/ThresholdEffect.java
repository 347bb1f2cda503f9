/*
 * Threshold effect node. Under a particle system it builds an OrientationModifier on the system's
 * collision emitter from level, and then Effect applies the flipped flag to it. level defaults to
 * 0 in init55 and is written under its own tag only when nonzero.
 */
package com.teltatra.game.entity;

import com.teltatra.particle.ParticleEmitter;
import com.teltatra.particles.modifier.OrientationModifier;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ThresholdEffect extends Effect {
    public float level;

    public static ThresholdEffect create55() {
        return new ThresholdEffect().init55();
    }

    public final ThresholdEffect init55() {
        // Resets inherited node state and flipped through Effect.init before setting level.
        init();

        level = 0;

        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        // The filter is built only under a parent that answers isKindOf(52); under any other parent,
        // filter stays as it was.
        if (parent.isKindOf(52)) {
            ParticleEmitter collision = ((ParticleSystem) parent).getCollision();
            // level is passed as a float value here, so a later change reaches a modifier only
            // when another attach builds a new one.
            filter = OrientationModifier.create(collision, level);
        }

        super.attachTo(scene, parent);
    }

    @Override
    public void readField(Reader stream, short fieldID) {
        switch (fieldID) {
            case 10192:
                level = stream.readFloat();
                break;

            default:
                super.readField(stream, fieldID);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(1870531315);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        // Omitted at 0, the init55 default. fieldCount adds one only under the same test, so the
        // header count matches the tags written.
        if (level != 0) {
            stream.writeTag((short) 10192);
            stream.writeFloat(level);
        }
    }

    @Override
    public boolean isKindOf(int testID) {
        if (testID == 57)
            return true;

        return super.isKindOf(testID);
    }

    @Override
    public int getClassId() {
        // Must match the id accepted by isKindOf(57).
        return 57;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();

        if (level != 0)
            ++count;

        return (count);
    }
}
