/*
 * Message with no fields of its own: it answers only to class id 22 and writes its own header int.
 * Reading, writing and counting fields all go to BaseMessage, and the readField switch has only a
 * default branch, so every tag is passed to the parent.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class PlainAction extends BaseMessage {


    public PlainAction() {
    }


    public static PlainAction create() {
        return new PlainAction().initDefaults();
    }

    public final PlainAction initDefaults() {
        initNamed();
        return this;
    }

    @Override
    public boolean isClass(int index) {
        return index == 22;
    }

    @Override
    public boolean isKindOf(int index) {
        if (index == 22) {
            return true;
        } else {
            return super.isKindOf(index);
        }
    }

    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {
        default:
            super.readField(r, tag);
            break;
        }
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(978271736);
        // The count comes entirely from BaseMessage, matching what writeFields emits.
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
    }

    @Override
    public int fieldCount() {
        return super.fieldCount();
    }

}
