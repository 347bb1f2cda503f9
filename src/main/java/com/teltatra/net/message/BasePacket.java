/*
 * Tagged message that adds a boolean and an integer to BaseMessage. Each is serialized only when
 * it differs from its default of true or 0. fieldCount, writeFields and readField use the same two
 * tags, and writeHeader puts the class constant and the field count before the body.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class BasePacket extends BaseMessage {

    public boolean flagA;
    public int countA;

    public static BasePacket create() {
        return new BasePacket().init();
    }

    public final BasePacket init() {
        super.initNamed();
        this.flagA = true;
        this.countA = 0;
        return this;
    }

    @Override
	public int fieldCount() {
        int n = super.fieldCount();
        // flagA defaults to true, so it is counted and written only when false.
        if (!this.flagA) n += 1;
        if (this.countA != 0) n += 1;
        return n;
    }

    @Override
    public void readField(Reader in, short id) {
        switch (id) {
            case (short) -28865:  this.flagA = in.readBool(); break;
            case (short) -6054:  this.countA = in.readInt(); break;
            // Any other tag is passed to BaseMessage.
            default: super.readField(in, id); break;
        }
    }

    @Override
    public void writeFields(Writer out) {
        super.writeFields(out);
        // Example: flagA false and countA 5 add two to the parent's count. The body then gets tag
        // -28865 with false, followed by tag -6054 with 5.
        if (!this.flagA) {
            out.writeTag((short) -28865);
            out.writeBool(this.flagA);
        }
        if (this.countA != 0) {
            out.writeTag((short) -6054);
            out.writeInt(this.countA);
        }
    }

    @Override
	public boolean isKindOf(int typeId) {
        if (typeId == 19) {
            return true;
        }
        return super.isKindOf(typeId);
    }

    @Override
	public boolean isClass(int typeId) {
        return typeId == 19;
    }

    @Override
    public void writeHeader(Writer out) {
        out.writeInt(-1941993868);
        out.writeInt(fieldCount());
        writeFields(out);
    }

}
