/*
 * Wire message holding a mode, two ZoneMessage arrays and two strings. An array is sent as its
 * tag, an int element count and then each element through writeObject, and readField rebuilds it
 * with readZoneMessages. A null array is simply absent, while an empty array travels as count 0
 * and comes back empty rather than null. writeHeader sends the type id and the field count before
 * the fields.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.util.Strings;

import java.util.ArrayList;

// ===========================================================================
// ZoneListMessage -- wire message with a mode, two ZoneMessage arrays and
// two strings.  Fields holding their default value are not written.
// ===========================================================================
public class ZoneListMessage extends Message {
    private static final int ID = 1520127529;

    public ZoneMessage[] groups;
    public ZoneMessage[] extras;
    public int mode;
    public String label;
    public String hint;

    public static ZoneListMessage create() {
        return new ZoneListMessage().reset();
    }

    public final ZoneListMessage reset() {
        super.initBase();
        mode = 0;
        groups = null;
        extras = null;
        label = "";
        hint = "";
        return this;
    }

    @Override
    public void readField(Reader reader, short fieldId) {
        // A count of -1 also reads as null, although writeFields leaves null arrays out rather
        // than writing -1.
        switch (fieldId) {
            case 29417: {
                mode = reader.readInt();
                break;
            }
            case -7322: {
                int c = reader.readInt();
                if (c == -1) {
                    groups = null;
                    break;
                }
                groups = readZoneMessages(reader, c);
                break;
            }
            case 4224: {
                int c = reader.readInt();
                if (c == -1) {
                    extras = null;
                    break;
                }
                extras = readZoneMessages(reader, c);
                break;
            }
            case -28066: {
                label = reader.readString();
                break;
            }
            case -19115: {
                hint = reader.readString();
                break;
            }
            default: {
                super.readField(reader, fieldId);
                break;
            }
        }
    }

    /**
     * Reads c objects in order and casts each one to ZoneMessage, so any other object type throws
     * ClassCastException; a count of 0 yields an empty array.
     */
    private static ZoneMessage[] readZoneMessages(Reader reader, int c) {
        ArrayList<ZoneMessage> list = new ArrayList<ZoneMessage>();
        for (int i = 0; i < c; i++) list.add((ZoneMessage)reader.readObject());
        return list.toArray(new ZoneMessage[list.size()]);
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(ID);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        // Base fields come first, then mode, groups, extras, label and hint; each test here must
        // match fieldCount so the header count stays right.
        super.writeFields(writer);
        if (mode != 0) {
            writer.writeTag((short) 29417);
            writer.writeInt(mode);
        }
        if (groups != null) {
            writer.writeTag((short) -7322);
            writer.writeInt(groups.length);
            int i = 0;
            for (; i < groups.length; i++) writer.writeObject(groups[i]);
        }
        if (extras != null) {
            writer.writeTag((short) 4224);
            writer.writeInt(extras.length);
            int i = 0;
            for (; i < extras.length; i++) writer.writeObject(extras[i]);
        }
        if (!Strings.equalsNullSafe(label, "")) {
            writer.writeTag((short) -28066);
            writer.writeString(label);
        }
        if (!Strings.equalsNullSafe(hint, "")) {
            writer.writeTag((short) -19115);
            writer.writeString(hint);
        }
    }

    /**
     * Each array counts once however many elements it holds, because the whole array is one tagged
     * field.
     */
    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (mode != 0) count += 1;
        if (groups != null) count += 1;
        if (extras != null) count += 1;
        if (!Strings.equalsNullSafe(label, "")) count += 1;
        if (!Strings.equalsNullSafe(hint, "")) count += 1;
        return count;
    }
}
