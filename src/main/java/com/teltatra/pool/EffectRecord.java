/*
 * EffectRecord is a tagged message with a flag, a key, and group, resource and type ids. It also
 * has two runtime fields, owner and registered, that are neither read nor written. key goes
 * through the variable-length int codec, while the ids use fixed ints. Fields equal to zero or
 * false are skipped on write and left out of fieldCount by the same tests.
 */
package com.teltatra.pool;

public class EffectRecord extends Message {
	public static EffectRecord create() { return new EffectRecord().init(); }
	public final EffectRecord init() {
		initBase();
		this.flag = false;
		this.key = 0;
		this.groupId = 0;
		this.resourceId = 0;
		this.typeId = 0;
		return this;
	}

	public boolean flag;		// -30953
	public int key;		// 29417
	public int groupId;		// -11013
	public int resourceId;		// 22550
	public int typeId;		// -9982
	/**
	 * owner and registered are set by EffectManager at runtime; init does not touch them.
	 */
	public ValueHolder owner;
	public boolean registered;

	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case -11013: this.groupId = reader.readInt(); break;
		case 22550: this.resourceId = reader.readInt(); break;
		case -9982: this.typeId = reader.readInt(); break;
		case -30953: this.flag = reader.readBool(); break;
		case 29417: this.key = reader.readVarInt(); break;
		default: super.readField(reader, tag);
		}
	}
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-1742945509); writer.writeInt(this.fieldCount()); writeFields(writer);
	}
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		// A record with every field at its default writes only the header and the base fields.
		if (this.flag != false) { writer.writeTag((short)-30953); writer.writeBool(this.flag); }
		if (this.key != 0) { writer.writeTag((short)29417); writer.writeVarInt(this.key); }
		if (this.groupId != 0) { writer.writeTag((short)-11013); writer.writeInt(this.groupId); }
		if (this.resourceId != 0) { writer.writeTag((short)22550); writer.writeInt(this.resourceId); }
		if (this.typeId != 0) { writer.writeTag((short)-9982); writer.writeInt(this.typeId); }
	}
	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (this.flag != false) count++;
		if (this.key != 0) count++;
		if (this.groupId != 0) count++;
		if (this.resourceId != 0) count++;
		if (this.typeId != 0) count++;
		return count;
	}
}
