/*
 * Wire message with a string tag and an int index, used as the element type of ZoneListMessage's
 * arrays. readField fills fields by id. writeFields emits a non-empty tag and a nonzero index
 * after the base fields, and fieldCount counts the same cases so that writeHeader's count matches.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.util.Strings;

// ===========================================================================
// ZoneMessage -- data-only wire message carrying a tag and an index.
// ===========================================================================
public class ZoneMessage extends Message {
    private static final int SIGNATURE = 839171258;

    public String tag;
    public int index;

    public static ZoneMessage create() {
        return new ZoneMessage().reset();
    }

    public final ZoneMessage reset() {
        super.initBase();
        tag = "";
        index = 0;
        return this;
    }

    @Override
    public void readField(Reader reader, short fieldId) {
        // The index uses id -11013 and a fixed int, the same as SpriteState's index; other ids go
        // to the base Message.
        switch (fieldId) {
            case 12073: {
                tag = reader.readString();
                break;
            }
            case -11013: {
                index = reader.readInt();
                break;
            }
            default: {
                super.readField(reader, fieldId);
                break;
            }
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(SIGNATURE);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (!Strings.equalsNullSafe(tag, "")) {
            writer.writeTag((short) 12073);
            writer.writeString(tag);
        }
        // An index of 0 is not sent, so a reader keeps whatever value its object held, which is 0
        // after reset.
        if (index != 0) {
            writer.writeTag((short) -11013);
            writer.writeInt(index);
        }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (!Strings.equalsNullSafe(tag, "")) count += 1;
        if (index != 0) count += 1;
        return count;
    }
}
