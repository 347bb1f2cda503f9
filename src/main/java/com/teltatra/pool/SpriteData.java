/*
 * Tagged message form of a sprite definition. readField sets one field per short tag and passes
 * unknown tags to Message. writeFields emits only fields that differ from their reset defaults,
 * and fieldCount counts exactly that set, so the count written by writeHeader matches the fields
 * that follow. Adding a field means updating reset, readField, writeFields and fieldCount together
 * with one shared tag.
 */
package com.teltatra.pool;

/**
 * Serializable sprite definition, copied onto a Sprite when applied.
 */
public class SpriteData extends Message {

    public int id;

    public int width;

    public int height;

    public float x;

    public float y;

    public int sourceX;

    public int sourceY;

    public int offsetX;

    public int offsetY;

    public int sourceWidth;

    public int sourceHeight;

    /**
     * Key that applyData looks up in UpdateRouter.store to find the shared SpriteState.
     */
    public int dataId;

    /**
     * Combined with the draw call's flipX by exclusive or to pick the sign of the drawn width.
     */
    public boolean flipped;

    /**
     * Each step adds 0.25 to the draw depth.
     */
    public int layer;

    /**
     * Multiplies the draw opacity, so the reset value 0 gives an effective opacity of 0.
     */
    public float scale;

    /**
     * Sets every field to zero or false after initBase; a field whose tag is absent keeps this
     * value when read into a fresh instance.
     */
    public final SpriteData reset() {
        initBase();

        this.id = 0;
        this.width = 0;
        this.height = 0;
        this.x = 0;
        this.y = 0;

        this.sourceX = 0;
        this.sourceY = 0;
        this.offsetX = 0;
        this.offsetY = 0;

        this.sourceWidth = 0;
        this.sourceHeight = 0;

        this.dataId = 0;
        this.flipped = false;
        this.layer = 0;
        this.scale = 0.0f;

        return this;
    }

    public static SpriteData create() {
        return new SpriteData().reset();
    }

    @Override
    public void readField(Reader stream, short fieldId) {
        // Tags may arrive in any order, and a repeated tag overwrites the earlier value.
        switch (fieldId) {
            // id and dataId are read with readVarInt and written with writeVarInt; each tag's read
            // and write encodings must stay paired.
            case -2900:
                dataId = stream.readVarInt();
                break;
            case 29417:
                this.id = stream.readVarInt();
                break;
            case 10224:
                this.width = stream.readInt();
                break;
            case 4824:
                this.height = stream.readInt();
                break;
            case 1435:
                this.x = stream.readFloat();
                break;
            case 16906:
                this.y = stream.readFloat();
                break;
            case 10572:
                this.sourceX = stream.readInt();
                break;
            case 28381:
                this.sourceY = stream.readInt();
                break;
            case -24414:
                this.offsetX = stream.readInt();
                break;
            case -6349:
                this.offsetY = stream.readInt();
                break;
            case -11850:
                this.sourceWidth = stream.readInt();
                break;
            case -24103:
                this.sourceHeight = stream.readInt();
                break;
            case 5575:
                this.flipped = stream.readBool();
                break;
            case 10925:
                this.layer = stream.readInt();
                break;
            case 1871:
                this.scale = stream.readFloat();
                break;
            // Unknown tags go to Message so that the base fields written by super.writeFields are
            // still read back.
            default:
                super.readField(stream, fieldId);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        // Writes a fixed type constant, then the field count, then the tagged fields.
        stream.writeInt(-305403023);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        if (this.id != 0) {
            stream.writeTag((short) 29417);
            stream.writeVarInt(this.id);
        }

        if (this.width != 0) {
            stream.writeTag((short) 10224);
            stream.writeInt(this.width);
        }

        if (this.height != 0) {
            stream.writeTag((short) 4824);
            stream.writeInt(this.height);
        }

        // The float checks compare numerically: -0.0f equals zero and is skipped, while NaN
        // differs from zero and is written.
        if (this.x != 0) {
            stream.writeTag((short) 1435);
            stream.writeFloat(this.x);
        }

        if (this.y != 0) {
            stream.writeTag((short) 16906);
            stream.writeFloat(this.y);
        }

        if (this.sourceX != 0) {
            stream.writeTag((short) 10572);
            stream.writeInt(this.sourceX);
        }

        if (this.sourceY != 0) {
            stream.writeTag((short) 28381);
            stream.writeInt(this.sourceY);
        }

        if (this.offsetX != 0) {
            stream.writeTag((short) -24414);
            stream.writeInt(this.offsetX);
        }

        if (this.offsetY != 0) {
            stream.writeTag((short) -6349);
            stream.writeInt(this.offsetY);
        }

        if (this.sourceWidth != 0) {
            stream.writeTag((short) -11850);
            stream.writeInt(this.sourceWidth);
        }

        if (this.sourceHeight != 0) {
            stream.writeTag((short) -24103);
            stream.writeInt(this.sourceHeight);
        }

        // dataId is written after sourceHeight; the switch in readField does not depend on stream
        // position.
        if (this.dataId != 0) {
            stream.writeTag((short) -2900);
            stream.writeVarInt(this.dataId);
        }

        // Only true is written; an absent tag reads back as the reset value false.
        if (this.flipped) {
            stream.writeTag((short) 5575);
            stream.writeBool(this.flipped);
        }

        if (this.layer != 0) {
            stream.writeTag((short) 10925);
            stream.writeInt(this.layer);
        }

        if (this.scale != 0) {
            stream.writeTag((short) 1871);
            stream.writeFloat(this.scale);
        }
    }

    @Override
    public int fieldCount() {
        // Each condition must mirror the one guarding the same field in writeFields, or the header
        // count and the written tags disagree. Example: only width 8 and scale 1 set gives the
        // super count plus 2.
        int fieldCount = super.fieldCount();

        if (this.id != 0) {
            fieldCount += 1;
        }

        if (this.width != 0) {
            fieldCount += 1;
        }

        if (this.height != 0) {
            fieldCount += 1;
        }

        if (this.x != 0) {
            fieldCount += 1;
        }

        if (this.y != 0) {
            fieldCount += 1;
        }

        if (this.sourceX != 0) {
            fieldCount += 1;
        }

        if (this.sourceY != 0) {
            fieldCount += 1;
        }

        if (this.offsetX != 0) {
            fieldCount += 1;
        }

        if (this.offsetY != 0) {
            fieldCount += 1;
        }

        if (this.sourceWidth != 0) {
            fieldCount += 1;
        }

        if (this.sourceHeight != 0) {
            fieldCount += 1;
        }

        if (this.dataId != 0) {
            fieldCount += 1;
        }

        if (this.flipped) {
            fieldCount += 1;
        }

        if (this.layer != 0) {
            fieldCount += 1;
        }

        if (this.scale != 0) {
            fieldCount += 1;
        }

        return fieldCount;
    }

}
