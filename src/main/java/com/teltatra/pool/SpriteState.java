/*
 * Sprite state as a wire message. Seven fields (turn, index, two frames, two offsets and flipped)
 * are read, written and counted by tag, and zero or false values are left out of both writeFields
 * and fieldCount. The same object implements Linkable by storing kind, visible, locked and parent
 * in plain fields. reset and copyFrom touch only the seven wire fields, so kind, visible, locked,
 * parent, payload and spare keep their values across them.
 */
package com.teltatra.pool;

import com.teltatra.effects.scene.Linkable;

// ===========================================================================
// SpriteState -- wire message with sprite frame, offset and flag values that
// can also be linked to a parent.
// ===========================================================================
public class SpriteState extends Message implements Linkable {
    private static final int ID = -2126149909;

    public int kind;
    public int index;
    public int frameA;
    public int frameB;
    public int offsetX;
    public int offsetY;
    public int turn;
    public int spare;
    public boolean flipped;
    public boolean visible;
    public boolean locked;
    public Linkable parent;
    public Object payload;

    public static SpriteState create() {
        SpriteState state = new SpriteState();
        return state.reset();
    }

    public final SpriteState reset() {
        super.initBase();
        index = 0;
        frameA = 0;
        frameB = 0;
        offsetX = 0;
        offsetY = 0;
        turn = 0;
        flipped = false;
        return this;
    }

    /**
     * Copies only the seven serialized fields; the Linkable state and the payload of this object
     * stay as they were.
     */
    public final SpriteState copyFrom(SpriteState other) {
        turn = other.turn;
        index = other.index;
        frameA = other.frameA;
        frameB = other.frameB;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        flipped = other.flipped;
        return this;
    }

    @Override
    public void readField(Reader reader, short fieldId) {
        // Ids not listed fall through to the base Message. turn is read as a varint while the
        // other numbers use fixed ints, matching writeFields.
        switch (fieldId) {
            case 26959: {
                turn = reader.readVarInt();
                break;
            }
            case -11013: {
                index = reader.readInt();
                break;
            }
            case -20737: {
                frameA = reader.readInt();
                break;
            }
            case 24453: {
                frameB = reader.readInt();
                break;
            }
            case 10224: {
                offsetX = reader.readInt();
                break;
            }
            case 4824: {
                offsetY = reader.readInt();
                break;
            }
            case 25460: {
                flipped = reader.readBool();
                break;
            }
            default: {
                super.readField(reader, fieldId);
                break;
            }
        }
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(ID); // type id
        w.writeInt(fieldCount()); // field count
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        // Base fields come first, then each non-default field as a tag plus its value. A false
        // flipped is omitted, so after a read the target keeps its own flipped value, which is
        // false only if it was reset.
        super.writeFields(w);
        if (turn != 0) {
            w.writeTag((short) 26959);
            w.writeVarInt(turn);
        }
        if (index != 0) {
            w.writeTag((short) -11013);
            w.writeInt(index);
        }
        if (frameA != 0) {
            w.writeTag((short) -20737);
            w.writeInt(frameA);
        }
        if (frameB != 0) {
            w.writeTag((short) 24453);
            w.writeInt(frameB);
        }
        if (offsetX != 0) {
            w.writeTag((short) 10224);
            w.writeInt(offsetX);
        }
        if (offsetY != 0) {
            w.writeTag((short) 4824);
            w.writeInt(offsetY);
        }
        if (flipped) {
            w.writeTag((short) 25460);
            w.writeBool(flipped);
        }
    }

    /**
     * Must test the same conditions as writeFields, because writeHeader sends this number before
     * the fields.
     */
    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (turn != 0) count += 1;
        if (index != 0) count += 1;
        if (frameA != 0) count += 1;
        if (frameB != 0) count += 1;
        if (offsetX != 0) count += 1;
        if (offsetY != 0) count += 1;
        if (flipped) count += 1;
        return count;
    }

    /**
     * Each Linkable setter stores its argument in one field and returns it unchanged.
     */
    @Override
    public int setState(int kind) { this.kind = kind; return kind; }

    @Override
    public boolean setQueued(boolean visible) { this.visible = visible; return visible; }

    @Override
    public boolean setActive(boolean locked) { this.locked = locked; return locked; }

    @Override
    public Linkable link(Linkable parent) { this.parent = parent; return parent; }

    /**
     * The getters return those fields: isPinned reads visible, isReady reads locked and getNext
     * returns the parent set by link.
     */
    @Override
    public int getState() { return kind; }

    @Override
    public boolean isPinned() { return visible; }

    @Override
    public boolean isReady() { return locked; }

    @Override
    public Linkable getNext() { return parent; }
}
