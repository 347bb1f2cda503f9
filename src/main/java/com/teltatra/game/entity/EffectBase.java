package com.teltatra.game.entity;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * Base for effects applied to a Rope. applyTo does nothing here, and it adds no serialized fields
 * of its own.
 */
public class EffectBase extends SceneNode {

    public static EffectBase create() { return new EffectBase().init(); }

    public final EffectBase init() {
        clearNode();
        return this;
    }

    public void applyTo(Rope r, float f) {}

    @Override public void writeHeader(Writer w) { w.writeInt(1238112344); w.writeInt(getFieldCount()); writeFields(w); }
    @Override public void writeFields(Writer w) {
        super.writeFields(w);
    }
    @Override public int getFieldCount() {  int c = super.getFieldCount();
        return c;
    }
    @Override public void readField(Reader r, short tag) {
        switch (tag) {
            default:
                super.readField(r, tag);
                break;
        }
    }
    /**
     * Must stay paired with getTypeId; other ids go to the base node.
     */
    @Override public boolean isZero(int id) {
        return (id == 0x54) ? true : super.isZero(id);
    }

    @Override public int getTypeId() { return 0x54; }

}
