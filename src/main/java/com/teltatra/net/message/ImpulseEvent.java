/*
 * Extends FindTargetAction with a speed value that travels under tag -18765 and defaults to 10.
 * Reading, writing and counting fields each handle speed here and pass everything else to
 * FindTargetAction. The inherited targetName and invert tags therefore travel in the same message.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ImpulseEvent extends FindTargetAction {

    public float speed;

    public ImpulseEvent() {
    }

    public static ImpulseEvent create() {
        return new ImpulseEvent().initSpeedDefaults();
    }

    public final ImpulseEvent initSpeedDefaults() {
        // Runs the parent's defaults first, so targetName and invert are reset before speed is
        // set.
        initDefaults();
        speed = 10.0f;
        return this;
    }


    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {
        case -18765:
            speed = r.readFloat();
            break;
        default:
            super.readField(r, tag);
            break;
        }
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(1511790556);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        // Example: speed 12.5 writes this tag after the parent's fields and fieldCount adds 1;
        // speed 10 writes nothing extra.
        if (speed != 10.0f) {
            w.writeTag((short) -18765);
            w.writeFloat(speed);
        }
    }

    /**
     * isClass answers only for index 24, but isKindOf falls back to FindTargetAction, so it
     * answers for 23 too.
     */
    @Override
    public boolean isClass(int index) {
        return index == 24;
    }

    @Override
    public boolean isKindOf(int index) {
        if (index == 24) {
            return true;
        } else {
            return super.isKindOf(index);
        }
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        if (speed != 10.0f) {
            ++n;
        }
        return n;
    }
}
