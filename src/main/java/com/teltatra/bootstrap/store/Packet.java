/*
 * Message with no fields of its own: reading, writing and counting all defer to Message, and
 * writeHeader adds a fixed type constant.
 */
package com.teltatra.bootstrap.store;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Packet extends Message {

    public static Packet create() {
        return new Packet().init();
    }

    public final Packet init() {
        initBase();
        return this;
    }

    @Override
    public void readField(Reader reader, short tag) {
        super.readField(reader, tag);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
    }

    @Override
    public int fieldCount() {
        return super.fieldCount();
    }

    @Override
    public void writeHeader(Writer writer) {
        // Header order is type constant, field count, then the fields, so the count matches what
        // writeFields emits.
        writer.writeInt(369306087);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }
}
