/*
 * Carries two booleans on top of BaseMessage, using the same tagged encoding that skips default
 * values. readField sets each value by its tag and hands unknown tags to the base class.
 * writeFields and fieldCount apply the same conditions, so the count that writeHeader writes
 * matches the tags that follow. Create instances through the factory so both defaults are set.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class FlagPair extends BaseMessage {
    public boolean flagged;
    public boolean enabled;

    public static FlagPair createFlagPair() {
        return new FlagPair().resetFlagPair();
    }

    public final FlagPair resetFlagPair() {
        initNamed();
        flagged = false;
        enabled = true;
        return this;
    }

    @Override
    public boolean isClass(int fieldId) {
        switch (fieldId) {
            case 3: return true;
            default: return false;
        }
    }

    @Override
    public boolean isKindOf(int fieldId) {
        switch (fieldId) {
            case 3: return true;
            default: return super.isKindOf(fieldId);
        }
    }

    @Override
    public void readField(Reader stream, short fieldId) {
        switch (fieldId) {
            case 10456:
                flagged = stream.readBool();
                break;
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
        stream.writeInt(-1917917532);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        // Base fields go first, then each local field only when it differs from its reset value:
        // flagged when true, enabled when false. With flagged true and enabled false, fieldCount
        // returns the base count plus 2, and the stream carries tag 10456 with true, then tag
        // 27556 with false.
        super.writeFields(stream);

        if (flagged) {
            stream.writeTag((short)10456);
            stream.writeBool(flagged);
        }

        if (!enabled) {
            stream.writeTag((short)27556);
            stream.writeBool(enabled);
        }
    }

    @Override
    public int fieldCount() {
        // Must match the conditions in writeFields one for one.
        int c = super.fieldCount();

        if (flagged)
            c++;

        if (!enabled)
            c++;

        return c;
    }
}
