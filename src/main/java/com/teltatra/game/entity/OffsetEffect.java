/*
 * Offset effect node. Under a particle system it builds a WindModifier on the system's collision
 * emitter from shiftX and shiftY, and then Effect applies the flipped flag to it. Both shifts
 * default to 0 in init54 and each has its own tag, serialized only when nonzero.
 */
package com.teltatra.game.entity;

import com.teltatra.particle.ParticleEmitter;
import com.teltatra.particles.modifier.WindModifier;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class OffsetEffect extends Effect {
    public float shiftX;
    public float shiftY;

    public static OffsetEffect create54() {
        return new OffsetEffect().init54();
    }

    public final OffsetEffect init54() {
        // Effect.init resets the node and flipped before the shift defaults are set.
        init();

        shiftX = 0;
        shiftY = 0;

        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        // The filter is built only under a parent that answers isKindOf(52), using the shift values
        // as they are at attach.
        if (parent.isKindOf(52)) {
            ParticleEmitter collision = ((ParticleSystem) parent).getCollision();
            filter = WindModifier.create(collision, shiftX, shiftY);
        }

        super.attachTo(scene, parent);
    }

    @Override
    public void readField(Reader stream, short fieldID) {
        // Each shift has its own tag, so a stream may carry either, both or neither; a shift that
        // is missing keeps its current value.
        switch (fieldID) {
            case 30264:
                shiftX = stream.readFloat();
                break;

            case 12713:
                shiftY = stream.readFloat();
                break;

            default:
                super.readField(stream, fieldID);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(434384024);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        // Each axis is tested on its own; fieldCount adds one per nonzero shift, e.g. shiftX 3
        // with shiftY 0 adds one field.
        if (shiftX != 0) {
            stream.writeTag((short) 30264);
            stream.writeFloat(shiftX);
        }

        if (shiftY != 0) {
            stream.writeTag((short) 12713);
            stream.writeFloat(shiftY);
        }
    }

    @Override
    public boolean isKindOf(int testID) {
        if (testID == 56)
            return true;

        return super.isKindOf(testID);
    }

    /**
     * Must match the id accepted by isKindOf(56).
     */
    @Override
    public int getClassId() {
        return 56;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();

        if (shiftX != 0)
            ++count;

        if (shiftY != 0)
            ++count;

        return (count);
    }
}
