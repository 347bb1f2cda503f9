/*
 * Serializes a name and a count as tagged fields after the base Message fields. A zero count and
 * an empty name are skipped by both writeFields and fieldCount, so the count that writeHeader
 * sends matches the fields that follow. readField leaves absent fields at the defaults set by
 * reset.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.util.Strings;

// ===========================================================================
// NamedCountMessage -- wire message pairing a name with a count.
// ===========================================================================
public class NamedCountMessage extends Message {

    public String name;
    public int count;

    public static NamedCountMessage create() {
        NamedCountMessage m = new NamedCountMessage();
        return m.reset();
    }

    public final NamedCountMessage reset() {
        initBase();
        count = 0;
        name = "";
        return this;
    }

    @Override
    public void readField(Reader reader, short fieldId) {
        // Ids not handled here are passed to the base class.
        switch (fieldId) {
            case 29417: {
                count = reader.readVarInt();
                break;
            }
            case -27840: {
                name = reader.readString();
                break;
            }
            default: {
                super.readField(reader, fieldId);
                break;
            }
        }
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(-1839416078); // type id
        w.writeInt(fieldCount()); // field count
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        // The count is written with writeVarInt and read with readVarInt, so the two encodings
        // must stay paired.
        if (count != 0) {
            w.writeTag((short) 29417);
            w.writeVarInt(count);
        }
        if (!Strings.equalsNullSafe(name, "")) {
            w.writeTag((short) -27840);
            w.writeString(name);
        }
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        if (count != 0) n += 1;
        if (!Strings.equalsNullSafe(name, "")) n += 1;
        return n;
    }
}
