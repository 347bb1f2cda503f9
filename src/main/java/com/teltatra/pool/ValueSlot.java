/*
 * ValueSlot is a tagged message holding a level, a priority and a label. level is encoded with the
 * variable-length int codec, while priority uses a fixed int. Zero numbers and an empty label are
 * left out on write, and a reader that never sees their tags keeps the defaults from init.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.util.Strings;

public class ValueSlot extends Message {
	public static ValueSlot create() { return new ValueSlot().init(); }
	public final ValueSlot init() {
		initBase();
		this.level = 0;
		this.priority = 0;
		this.label = "";
		return this;
	}

	public int level;		// 26959
	public int priority;		// 17328
	public String label;		// -23918

	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case 17328: this.priority = reader.readInt(); break;
		case -23918: this.label = reader.readString(); break;
		case 26959: this.level = reader.readVarInt(); break;
		default: super.readField(reader, tag);
		}
	}
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(1978427002); writer.writeInt(this.fieldCount()); writeFields(writer);
	}
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (this.level != 0) { writer.writeTag((short)26959); writer.writeVarInt(this.level); }
		if (this.priority != 0) { writer.writeTag((short)17328); writer.writeInt(this.priority); }
		// This test must match the one in fieldCount, or the count in the header would differ from
		// the number of fields written.
		if (!Strings.equalsNullSafe(this.label, "")) { writer.writeTag((short)-23918); writer.writeString(this.label); }
	}
	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (this.level != 0) count++;
		if (this.priority != 0) count++;
		if (!Strings.equalsNullSafe(this.label, "")) count++;
		return count;
	}
}
