/*
 * Anchor is a SceneNode with no fields of its own. create clears a new node through resetAnchor,
 * and writeHeader writes its own type code, then the inherited field count and fields.
 */
package com.teltatra.game.entity;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Anchor extends SceneNode {

    public Anchor() {}

    public static Anchor create() {
        return new Anchor().resetAnchor();
    }

    public final Anchor resetAnchor() {
        clearNode();
        return this;
    }

    @Override
    public void readField(final Reader buffer, final short id) {
        super.readField(buffer, id);
    }

    @Override
    public void writeHeader(final Writer buffer) {
        buffer.writeInt(-1085111729);
        // The count comes from the same inherited logic as the fields written after it, so the two
        // agree.
        buffer.writeInt(fieldCount());
        writeFields(buffer);
    }

    @Override
    public void writeFields(final Writer buffer) {
        super.writeFields(buffer);
    }

    @Override
    public int fieldCount() {
        return super.fieldCount();
    }
}
