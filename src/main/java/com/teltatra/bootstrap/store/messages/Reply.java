/*
 * Message holding an optional string array under one tag; a null array is neither counted nor
 * written, and reading that tag fills it.
 */
package com.teltatra.bootstrap.store.messages;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Reply extends Message {
    public String[] lines;

    public static Reply create() {
        return new Reply().init();
    }

    public final Reply init() {
        initBase();
        this.lines = null;
        return this;
    }

    @Override
    public void readField(Reader reader, short tag) {
        switch(tag) {
            // Any other tag is handed to Message.readField.
            case -3594: {
                this.lines = reader.readStrings();
                break;
            }
            default: {
                super.readField(reader, tag);
                break;
            }
        }
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if(this.lines != null) {
            writer.writeTag((short)-3594);
            writer.writeStrings(this.lines);
        }
    }

    @Override
    public int fieldCount() {
        int fieldCount = super.fieldCount();
        // This check must match the one in writeFields, or the header count would disagree with
        // the fields written; an empty, non-null array still counts as one field.
        if(this.lines != null) {
            fieldCount = (fieldCount + 1);
        }
        return fieldCount;
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-1545813979);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }
}
