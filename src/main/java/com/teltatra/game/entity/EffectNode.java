/*
 * Holds a flat set of display parameters for a Cycle subtype and moves them through the tagged
 * Reader/Writer format. initEffectNode sets the defaults. writeHeader writes a fixed int, then
 * fieldCount, then writeFields, which writes only non-default values. readField sets one field per
 * recognised tag and passes every other tag to Cycle. Each default appears in three places
 * (initEffectNode, writeFields, fieldCount), and all three must match, or the header count will
 * disagree with the entries or an omitted field will read back wrong.
 */
package com.teltatra.game.entity;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class EffectNode extends Cycle {

    /**
     * The only int among the parameters; its default 1 << 4 is 16, and writeFields and fieldCount
     * test it against that same expression.
     */
    public int layer2;

    public float alpha;

    public float offsetX;

    public float offsetY;

    public float rotation;

    public float skewX;

    public float skewY;

    public float originX;

    public float originY;

    public float scaleX;

    public float scaleY;

    public float shearX;

    public float shearY;

    public float tint;

    public float depth;

    public boolean visible4;

    public boolean flipX;

    public boolean flipY;

    public boolean clipped;

    public float opacity;

    public float zOffset;

    public static EffectNode create59() {
        // Allocates and initialises in one call; initEffectNode returns this, so the result can be
        // read into or written at once.
        return new EffectNode().initEffectNode();
    }

    public final EffectNode initEffectNode() {
        // Cycle's own state is reset first, then this class's defaults are laid over it; because
        // the method is final, every caller gets exactly the values writeFields and fieldCount
        // treat as unchanged.
        initCycle();

        layer2 = 1 << 4;
        alpha = 1;

        offsetX = 0;
        offsetY = 0;
        rotation = 0;

        skewX = 0;
        skewY = 0;

        originX = 0;
        originY = 0;

        scaleX = 1;
        scaleY = 1;

        shearX = 0;
        shearY = 0;

        tint = 0;
        depth = 0;

        visible4 = false;
        flipX = false;
        flipY = false;
        clipped = false;

        opacity = 1;
        zOffset = 0;

        return this;
    }

    @Override
    public void readField(Reader r, short tag) {
        // Each case must read the same type its writeFields branch writes (readInt for layer2,
        // readFloat for floats, readBool for flags); reading the wrong width would shift every
        // value after it. A field whose tag is absent keeps the value already in the object, so
        // the object must be initialised before reading.
        switch (tag) {
            case 12158:
                layer2 = r.readInt();
                break;
            case -21341:
                alpha = r.readFloat();
                break;

            case 8476:
                offsetX = r.readFloat();
                break;
            case 17340:
                offsetY = r.readFloat();
                break;
            case 10925:
                rotation = r.readFloat();
                break;

            case 27780:
                skewX = r.readFloat();
                break;
            case -18509:
                skewY = r.readFloat();
                break;

            case -6219:
                originX = r.readFloat();
                break;
            case 23396:
                originY = r.readFloat();
                break;

            case 1871:
                scaleX = r.readFloat();
                break;
            case 9991:
                scaleY = r.readFloat();
                break;

            case 11199:
                shearX = r.readFloat();
                break;
            case -12142:
                shearY = r.readFloat();
                break;

            case 27419:
                tint = r.readFloat();
                break;

            case 762:
                depth = r.readFloat();
                break;

            case -30606:
                visible4 = r.readBool();
                break;
            case 24050:
                flipX = r.readBool();
                break;
            case -10954:
                flipY = r.readBool();
                break;
            case -309:
                clipped = r.readBool();
                break;

            case -12151:
                opacity = r.readFloat();
                break;
            case -27536:
                zOffset = r.readFloat();
                break;

            default:
                super.readField(r, tag);
                break;
        }
    }

    @Override
    public void writeHeader(Writer w) {
        // A fixed int that differs in each class here comes first, then the number of tagged
        // entries, which must equal what writeFields actually emits.
        w.writeInt(-257464424);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    // only values that differ from their defaults are written, each after its tag
    @Override
    public void writeFields(Writer w) {
        // Superclass entries go out first, and super.fieldCount already covers them in the header
        // count.
        super.writeFields(w);

        if (layer2 != 1 << 4) {
            w.writeTag((short) 12158);
            w.writeInt(layer2);
        }

        if (alpha != 1) {
            w.writeTag((short) -21341);
            w.writeFloat(alpha);
        }

        // Floats are compared exactly, so -0.0f equals 0 and is left out (it reads back as 0),
        // while NaN never equals a default and is always written.
        if (offsetX != 0) {
            w.writeTag((short) 8476);
            w.writeFloat(offsetX);
        }
        // Entries are written in a different order from the switch in readField; the reader
        // matches by tag, so the order does not matter.
        if (rotation != 0) {
            w.writeTag((short) 10925);
            w.writeFloat(rotation);
        }
        if (offsetY != 0) {
            w.writeTag((short) 17340);
            w.writeFloat(offsetY);
        }

        if (skewX != 0) {
            w.writeTag((short) 27780);
            w.writeFloat(skewX);
        }
        if (originX != 0) {
            w.writeTag((short) -6219);
            w.writeFloat(originX);
        }

        if (scaleY != 1) {
            w.writeTag((short) 9991);
            w.writeFloat(scaleY);
        }
        if (skewY != 0) {
            w.writeTag((short) -18509);
            w.writeFloat(skewY);
        }

        if (shearX != 0) {
            w.writeTag((short) 11199);
            w.writeFloat(shearX);
        }
        if (originY != 0) {
            w.writeTag((short) 23396);
            w.writeFloat(originY);
        }

        if (scaleX != 1) {
            w.writeTag((short) 1871);
            w.writeFloat(scaleX);
        }

        if (tint != 0) {
            w.writeTag((short) 27419);
            w.writeFloat(tint);
        }
        if (shearY != 0) {
            w.writeTag((short) -12142);
            w.writeFloat(shearY);
        }

        if (depth != 0) {
            w.writeTag((short) 762);
            w.writeFloat(depth);
        }

        // Flags are written only when true, so the written value is always true; false is stored
        // by leaving the tag out.
        if (visible4) {
            w.writeTag((short) -30606);
            w.writeBool(visible4);
        }
        if (flipX) {
            w.writeTag((short) 24050);
            w.writeBool(flipX);
        }
        if (flipY) {
            w.writeTag((short) -10954);
            w.writeBool(flipY);
        }
        if (clipped) {
            w.writeTag((short) -309);
            w.writeBool(clipped);
        }

        if (opacity != 1) {
            w.writeTag((short) -12151);
            w.writeFloat(opacity);
        }
        if (zOffset != 0) {
            w.writeTag((short) -27536);
            w.writeFloat(zOffset);

        }
    }

    @Override
    public int fieldCount() {
        // Mirrors each condition in writeFields one for one. Example: alpha 0.5 and flipX true
        // with everything else at its default gives super.fieldCount() + 2.
        int count = super.fieldCount();

        if (layer2 != 1 << 4) {
            count++;
        }

        if (alpha != 1) {
            count++;
        }

        if (offsetX != 0) {
            count++;
        }
        if (rotation != 0) {
            count++;
        }
        if (offsetY != 0) {
            count++;
        }

        if (skewX != 0) {
            count++;
        }
        if (originX != 0) {
            count++;
        }
        if (scaleY != 1) {
            count++;
        }
        if (skewY != 0) {
            count++;
        }

        if (shearX != 0) {
            count++;
        }
        if (originY != 0) {
            count++;
        }
        if (scaleX != 1) {
            count++;
        }
        if (tint != 0) {
            count++;
        }
        if (shearY != 0) {
            count++;
        }

        if (depth != 0) {
            count++;
        }

        if (visible4) {
            count++;
        }
        if (flipX) {
            count++;
        }
        if (flipY) {
            count++;
        }
        if (clipped) {
            count++;
        }

        if (opacity != 1) {
            count++;
        }
        if (zOffset != 0) {
            count++;

        }

        return count;
    }
}
