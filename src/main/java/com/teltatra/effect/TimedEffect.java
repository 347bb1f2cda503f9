/*
 * Extends the scene Transform with three serialized settings: an index defaulting to -1, and
 * looping and reversed flags defaulting to false. initTimed resets the transform and then applies
 * those defaults. The read and write methods map each setting to its own short tag and write it
 * only when it differs from its default. Because every value is tagged, readField accepts the
 * values in any order, while writeFields emits index first, after the Transform's own fields.
 */
package com.teltatra.effect;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.game.scene.Transform;

public class TimedEffect extends Transform {
    // Factory ----------------------------------------------------------------------------------
    public static TimedEffect create() {
        return new TimedEffect().initTimed();
    }


    // Fields ------------------------------------------------------------------------------------
    public int index;
    public boolean looping;
    public boolean reversed;


    // Methods -----------------------------------------------------------------------------------
    public final TimedEffect initTimed() {
        // reset runs first, so the defaults below are applied on top of a cleared Transform.
        reset();
        this.index = -1;
        this.looping = false;
        this.reversed = false;
        return this;
    }


    // Reading / Writing -------------------------------------------------------------------------
    @Override
    public void readField(Reader reader, short fieldId) {
        switch (fieldId) {
            case -7220: this.looping = reader.readBool(); break;
            case 9376: this.reversed = reader.readBool(); break;
            case 13599: this.index = reader.readInt(); break;
            default: super.readField(reader,fieldId); break;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        // Writes this type's tag and the combined Transform and TimedEffect field count before the
        // fields, so fieldCount and writeFields must agree on which fields are skipped.
        writer.writeInt(295469680);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // An index of -1 and false flags are left out, so an object read from this data keeps
        // whatever those fields held before reading, which is the initTimed defaults when it was
        // set up through initTimed.
        if (this.index != -1) {            writer.writeTag((short) 13599);          writer.writeInt(this.index); }
        if (this.looping != false) {          writer.writeTag((short) -7220);        writer.writeBool(this.looping); }
        if (this.reversed != false) {         writer.writeTag((short) 9376);         writer.writeBool(this.reversed); }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (this.index != -1) {            count += 1; }
        if (this.looping != false) {          count += 1; }
        if (this.reversed != false) {         count += 1; }
        return count;
    }
}
