/*
 * Holds a visibility boolean on top of BaseMessage, defaulting to true after reset. readField
 * restores it from tag -17197 and passes other tags to the base class. writeFields emits it only
 * when false, and fieldCount counts it under the same condition, so the count that writeHeader
 * writes before the fields stays exact.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class VisibleFlag extends BaseMessage {
    public boolean visible;

    public static VisibleFlag createVisibleFlag() {
        return new VisibleFlag().resetVisibleFlag();
    }

    /**
     * Resets the base state through initNamed first, and returns this so the factory can chain the
     * call.
     */
    public final VisibleFlag resetVisibleFlag() {
        initNamed();
        visible = true;
        return this;
    }

    @Override
    public boolean isClass(int fieldId) {
        switch (fieldId) {
            case 67: return true;
            default: return false;
        }
    }

    @Override
    public boolean isKindOf(int fieldId) {
        switch (fieldId) {
            case 67: return true;
            default: return super.isKindOf(fieldId);
        }
    }

    @Override
    public void readField(Reader stream, short fieldId) {
        switch (fieldId) {
            case -17197:
                visible = stream.readBool();
                break;
            default:
                super.readField(stream, fieldId);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(-821658351);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        if (!visible) {
            stream.writeTag((short)-17197);
            stream.writeBool(visible);
        }
    }

    @Override
    public int fieldCount() {
        int c = super.fieldCount();

        // Must match the test in writeFields; otherwise the header count and the tags written
        // disagree.
        if (!visible)
            c++;

        return c;
    }
}
