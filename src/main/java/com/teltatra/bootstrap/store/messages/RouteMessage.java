/*
 * Serializable description of a route: key, kind, mode, weight, title, subtitle, note and an
 * optional Packet. init sets each to its default (empty string, zero or null); writeFields emits
 * only fields that differ from those defaults, each behind its tag, and fieldCount applies the
 * same tests so the header count matches. readField assigns by tag, so fields may arrive in any
 * order, and passes unknown tags to Message.
 */
package com.teltatra.bootstrap.store.messages;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.bootstrap.store.Packet;
import com.teltatra.rfnative.rflib.util.Strings;

public class RouteMessage extends Message {
    public float weight;
    public String title;
    public String subtitle;
    public String note;
    public int kind;
    public int mode;
    public String key;
    public Packet packet;

    public static RouteMessage create() {
        return new RouteMessage().init();
    }

    /**
     * These defaults are the values writeFields treats as absent, so a freshly initialized message
     * writes only the parent's fields.
     */
    public final RouteMessage init() {
        initBase();
        this.key = "";
        this.kind = 0;
        this.mode = 0;
        this.weight = 0.0f;
        this.title = "";
        this.subtitle = "";
        this.note = "";
        this.packet = null;
        return this;
    }

    @Override
    public void readField(Reader reader, short tag) {
        switch(tag) {
            case -31900: {
                this.title = reader.readString();
                break;
            }
            case -30867: {
                this.mode = reader.readInt();
                break;
            }
            case -26958: {
                // The object read is cast to Packet; any other type throws ClassCastException.
                this.packet = ((Packet)reader.readObject());
                break;
            }
            case -24530: {
                this.key = reader.readString();
                break;
            }
            case -15066: {
                this.note = reader.readString();
                break;
            }
            case -5227: {
                this.kind = reader.readInt();
                break;
            }
            case 236: {
                this.subtitle = reader.readString();
                break;
            }
            case 27437: {
                this.weight = reader.readFloat();
                break;
            }
            default: {
                super.readField(reader, tag);
                break;
            }
        }
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // Fields are written in a fixed order starting with key; a message with key "a" and mode 1
        // and other fields at default writes the key tag, then the mode tag, and adds two to the
        // parent count.
        if(!Strings.equalsNullSafe(this.key, "")) {
            writer.writeTag((short)-24530);
            writer.writeString(this.key);
        }
        if(this.kind != 0) {
            writer.writeTag((short)-5227);
            writer.writeInt(this.kind);
        }
        if(this.mode != 0) {
            writer.writeTag((short)-30867);
            writer.writeInt(this.mode);
        }
        // Since -0.0f equals 0.0f, a negative zero weight is skipped, while NaN differs from 0.0f
        // and is written.
        if(this.weight != 0.0f) {
            writer.writeTag((short) 27437);
            writer.writeFloat(this.weight);
        }
        if(!Strings.equalsNullSafe(this.title, "")) {
            writer.writeTag((short)-31900);
            writer.writeString(this.title);
        }
        if(!Strings.equalsNullSafe(this.subtitle, "")) {
            writer.writeTag((short) 236);
            writer.writeString(this.subtitle);
        }
        if(!Strings.equalsNullSafe(this.note, "")) {
            writer.writeTag((short)-15066);
            writer.writeString(this.note);
        }
        if(this.packet != null) {
            writer.writeTag((short)-26958);
            writer.writeObject(this.packet);
        }
    }

    /**
     * Each test here mirrors one in writeFields; adding a field to one method without the other
     * makes the header count wrong.
     */
    @Override
    public int fieldCount() {
        int fieldCount = super.fieldCount();
        if(!Strings.equalsNullSafe(this.key, "")) {
            fieldCount = (fieldCount + 1);
        }
        if(this.kind != 0) {
            fieldCount = (fieldCount + 1);
        }
        if(this.mode != 0) {
            fieldCount = (fieldCount + 1);
        }
        if(this.weight != 0.0f) {
            fieldCount = (fieldCount + 1);
        }
        if(!Strings.equalsNullSafe(this.title, "")) {
            fieldCount = (fieldCount + 1);
        }
        if(!Strings.equalsNullSafe(this.subtitle, "")) {
            fieldCount = (fieldCount + 1);
        }
        if(!Strings.equalsNullSafe(this.note, "")) {
            fieldCount = (fieldCount + 1);
        }
        if(this.packet != null) {
            fieldCount = (fieldCount + 1);
        }
        return fieldCount;
    }

    @Override
    public void writeHeader(Writer writer) {
        // Header is the type constant, then fieldCount(), then the fields themselves.
        writer.writeInt(1420349581);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }
}
