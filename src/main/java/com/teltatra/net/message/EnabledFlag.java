/*
 * Holds one boolean on top of BaseMessage and serializes it with tags, where a field is written
 * only when it differs from its reset default. writeHeader writes a fixed int, then fieldCount(),
 * then writeFields, so fieldCount must count exactly the tags that writeFields emits. readField
 * restores the value by its tag and passes any other tag to the base class.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class EnabledFlag extends BaseMessage {
    public boolean enabled;

    public static EnabledFlag createEnabledFlag() {
        return new EnabledFlag().resetEnabledFlag();
    }

    /**
     * Resets the base state through initNamed before setting the default of true, and returns this
     * so the factory can chain the call.
     */
    public final EnabledFlag resetEnabledFlag() {
        initNamed();
        enabled = true;
        return this;
    }

    @Override
    public boolean isClass(int fieldId) {
        switch (fieldId) {
            case 4: return true;
            default: return false;
        }
    }

    @Override
    public boolean isKindOf(int fieldId) {
        switch (fieldId) {
            case 4: return true;
            default: return super.isKindOf(fieldId);
        }
    }

    @Override
    public void readField(Reader stream, short fieldId) {
        switch (fieldId) {
            case 27556:
                enabled = stream.readBool();
                break;
            default:
                super.readField(stream, fieldId);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(500642812);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        // Only false is sent; a receiver that never sees tag 27556 keeps its reset default of
        // true.
        if (!enabled) {
            stream.writeTag((short)27556);
            stream.writeBool(enabled);
        }
    }

    @Override
    public int fieldCount() {
        int c = super.fieldCount();

        if (!enabled)
            c++;

        return c;
    }
}
