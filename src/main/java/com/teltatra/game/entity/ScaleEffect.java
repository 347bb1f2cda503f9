/*
 * Scale effect node. Under a particle system it builds a BounceModifier on the system's collision
 * emitter from radius, strength, offset and the scene's timeline, and then Effect applies the
 * flipped flag to it. init52 sets radius 5, strength 1 and offset 0. Each value has its own tag
 * and is serialized only when it differs from that default.
 */
package com.teltatra.game.entity;

import com.teltatra.particle.ParticleEmitter;
import com.teltatra.particles.modifier.BounceModifier;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ScaleEffect extends Effect {
    public float radius;
    public float strength;
    public float offset;

    public static ScaleEffect create52() {
        return new ScaleEffect().init52();
    }

    public final ScaleEffect init52() {
        // Effect.init runs first, so inherited state is reset before these defaults.
        init();

        radius = 5;
        strength = 1;
        offset = 0;

        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        // A filter is built only under a parent that answers isKindOf(52); under any other parent,
        // filter stays as it was.
        if (parent.isKindOf(52)) {
            ParticleEmitter collision = ((ParticleSystem) parent).getCollision();
            // The scene timeline goes to the modifier along with the three values as they are at
            // attach.
            filter = BounceModifier.create(collision, radius, strength, offset, scene.getTimeline());
        }

        super.attachTo(scene, parent);
    }

    @Override
    public void readField(Reader stream, short fieldID) {
        // Tags are matched by value, so this order need not follow writeFields, which writes
        // radius before strength.
        switch (fieldID) {
            case 29951:
                strength = stream.readFloat();
                break;

            case (short) 22460:
                radius = stream.readFloat();
                break;

            case (short) 0X9127:
                offset = stream.readFloat();
                break;

            default:
                super.readField(stream, fieldID);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(162336281);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        // The defaults are 5 and 1, not 0, so the skip tests here and in fieldCount compare
        // against those values.
        if (radius != 5) {
            stream.writeTag((short) 22460);
            stream.writeFloat(radius);
        }

        if (strength != 1) {
            stream.writeTag((short) 29951);
            stream.writeFloat(strength);
        }

        if (offset != 0) {
            stream.writeTag((short) 0X9127);
            stream.writeFloat(offset);
        }
    }

    @Override
    public boolean isKindOf(int testID) {
        if (testID == 54)
            return true;

        return super.isKindOf(testID);
    }

    @Override
    public int getClassId() {
        return 54;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();

        if (radius != 5)
            ++count;

        if (strength != 1)
            ++count;

        if (offset != 0)
            ++count;

        return (count);
    }
}
