/*
 * Holds four serialized side flags for a widget, which getBits collapses into a horizontal and a
 * vertical code; Widget uses these codes to turn its position into a center point. Only flags that
 * are true are written, each under its own tag.
 */
package com.teltatra.scene.sprite;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Anchor extends Message {
    public boolean anchorLeft;
    public boolean anchorRight;
    public boolean anchorTop;
    public boolean anchorBottom;

    // 1 = left, 2 = right, 4 = top, 8 = bottom; an axis with both or neither side set adds nothing
    public final int getBits() {
        int bits = 0;
        // Left and right exclude each other here: left alone gives 1 and right alone gives 2, so
        // left, right and bottom together give 0 plus 8, which is 8.
        if (anchorLeft && !anchorRight) {
            bits = 1;
        } else if (!anchorLeft && anchorRight) {
            bits = 2;
        }
        // The vertical code is ORed on top of the horizontal one, so left with top gives 1 | 4 =
        // 5.
        if (anchorTop && !anchorBottom) {
            bits |= 4;
        } else if (!anchorTop && anchorBottom) {
            bits |= 8;
        }
        return bits;
    }

    public static Anchor create() {
        return new Anchor().reset();
    }

    public final Anchor reset() {
        this.initBase();
        this.anchorLeft = false;
        this.anchorRight = false;
        this.anchorTop = false;
        this.anchorBottom = false;
        return this;
    }

    @Override
    public void readField(Reader reader, short tag) {
        // Each tag is matched on its own, so the flags may arrive in any order, and unknown tags
        // go to the base reader.
        switch(tag) {
            case 32702 : {
                this.anchorTop = reader.readBool();
            } break;
            
            case 12059 : {
                this.anchorRight = reader.readBool();
            } break;
            
            case -28157 : {
                this.anchorLeft = reader.readBool();
            } break;
            
            case -1695 : {
                this.anchorBottom = reader.readBool();
            } break;
            
            default: super.readField(reader, tag);
        }
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // Flags are written only when true, matching the false defaults from reset, so an Anchor
        // with every flag false adds no fields of its own.
        if(anchorLeft) {
            writer.writeTag((short)-28157);
            writer.writeBool(this.anchorLeft);
        }
        if(anchorRight) {
            writer.writeTag((short)12059);
            writer.writeBool(this.anchorRight);
        }
        if(anchorTop) {
            writer.writeTag((short)32702);
            writer.writeBool(this.anchorTop);
        }
        if(anchorBottom) {
            writer.writeTag((short)-1695);
            writer.writeBool(this.anchorBottom);
        }
    }

    @Override
    public int fieldCount() {
        // Adds one per true flag, matching writeFields, because writeHeader writes this count
        // before the fields; with all four flags true it adds 4.
        int count = super.fieldCount();
        if(this.anchorLeft) { count = count + 1; }
        if(this.anchorRight) { count = count + 1; }
        if(this.anchorTop) { count = count + 1; }
        if(this.anchorBottom) { count = count + 1; }
        return count;
    }

    // type id, field count, then the fields
    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-1966530379);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

}
