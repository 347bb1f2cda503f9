/*
 * Scene node holding one integer, index, which starts at -1 and is read and written under a single
 * tag. It is written only when it is not -1, so writeFields and fieldCount must test that same
 * condition.
 */
package com.teltatra.game.entity;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * Entity that stores an index value.
 */
public class IndexNode extends SceneNode {
    public int index;

    public final IndexNode initIndexNode() {
        // Call superclass
        clearNode();

        // Initialize fields
        index = -1;

        return this;
    }

    @Override
    public int getClassId() {
        return 0x3d;
    }

    @Override
    public boolean isKindOf(int index) {
        return index == 0x3d ? true : super.isKindOf(index);
    }

    @Override
    public void readField(Reader reader, short field) {
        switch (field) {
            case -455: {
                // A stored value of -1 is never written, so reading leaves the default in place.
                this.index = reader.readInt();
                break;
            }

            default: super.readField(reader, field);
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-574828551);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        if (index != -1) {
            writer.writeTag((short) -455);
            writer.writeInt(index);
        }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (index != -1) {
            ++count;
        }
        return count;
    }

    /**
     * Builds a node with its fields reset by initIndexNode.
     */
    public static IndexNode newIndexNode() {
        return new IndexNode().initIndexNode();
    }
}
