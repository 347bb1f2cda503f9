package com.teltatra.bootstrap.extras;

import com.teltatra.pool.Message;
import com.teltatra.pool.Writer;

/**
 * Record of type id -1413672398 with no fields of its own; no class in the tree writes this id.
 */
public class ExtensionRecord extends Message {

    public static ExtensionRecord create() {
        ExtensionRecord record = new ExtensionRecord();
        record.initBase();
        return record;
    }

    @Override
    public void writeHeader(Writer writer) {
        // The type id goes first, then the count from fieldCount, then the fields it counts.
        writer.writeInt(-1413672398);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }
}
