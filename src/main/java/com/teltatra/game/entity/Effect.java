/*
 * Base for effect nodes attached to particle systems. It holds a ParticleAffector filter that
 * subclasses build in attachTo, and a flipped flag that seeds filter.finished on attach. Later, a
 * listener action of class 21 overwrites finished with the record's enabled value. Serialization
 * is tag based: writeHeader writes a type int, then fieldCount(), then writeFields, and readField
 * takes back each matching tag, so fieldCount and writeFields must count the same fields.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.particle.ParticleAffector;
import com.teltatra.net.message.EnabledRecord;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * Used for effects applied to particle systems as nodes in the heirarchy.
 */
public class Effect extends SceneNode {
    public boolean  flipped;

    /**
     * Null until a subclass attachTo assigns it; every use in this class checks for null first.
     */
    public ParticleAffector filter;

    public static Effect create51() {
        return new Effect().init();
    }

    public final  ParticleAffector getFilter() {
        return filter;
    }

    public final Effect init() {
        // Subclass init methods call this first and then set their own defaults.
        clearNode();

        flipped = false;

        return this;
    }

    @Override
    public void bindListener(Action action, Animation2 animator) {
        if (action.isClass(21)) {
            EnabledRecord message = (EnabledRecord) action;

            if (filter != null)
                filter.finished = message.enabled;
        } else
            super.bindListener(action, animator);
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        // Subclasses assign filter before calling super.attachTo, so the flag reaches the filter
        // they have just built.
        if (filter != null)
            filter.finished = flipped;

        super.attachTo(scene, parent);
    }

    @Override
    public void readField(Reader stream, short fieldID) {
        switch (fieldID) {
            case 20591:
                flipped = stream.readBool();
                break;

            default:
                super.readField(stream, fieldID);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(-990165756);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        // Written only when true: init leaves it false, and a reader that never sees the tag keeps
        // that default.
        if (flipped) {
            stream.writeTag((short) 20591);
            stream.writeBool(flipped);
        }
    }

    @Override
    public boolean isKindOf(int testID) {
        if (testID == 53)
            return true;

        return super.isKindOf(testID);
    }

    /**
     * Must match the id accepted by isKindOf(53).
     */
    @Override
    public int getClassId() {
        return 53;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();

        if (flipped)
            ++count;

        return (count);
    }
}
