/*
 * Adds two booleans to BaseMessage: enabled, which starts true, and hidden, which starts false.
 * Each is written and counted only when it departs from that starting value, so a message with
 * both defaults carries only BaseMessage's fields. SpeedAction builds on this class and calls
 * initFlags to get these defaults.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class FlagMessage extends BaseMessage {
	
	public boolean enabled;
	public boolean hidden;
	
	public static FlagMessage createFlagMessage() {
		return new FlagMessage().initFlags();
	}
	
	public final FlagMessage initFlags() {
		initNamed();
		this.enabled = true;
		this.hidden = false;
		return this;
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case 0x506F: {
			this.enabled = reader.readBool();
			break;
		}
		case 0x2CE5: {
			this.hidden = reader.readBool();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-1154947036);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		// enabled is tested negated because its default is true, so the tag appears only with the
		// value false.
		if (!this.enabled) {
			writer.writeTag((short)0x506F);
			writer.writeBool(this.enabled);
		}
		if (this.hidden) {
			writer.writeTag((short)0x2CE5);
			writer.writeBool(this.hidden);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		return 25 == id;
	}
	
	/**
	 * Adds id 25 to whatever BaseMessage is a kind of. isClass answers only for 25.
	 */
	@Override
	public boolean isKindOf(int id) {
		return 25 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (!this.enabled) {
			++count;
		}
		if (this.hidden) {
			++count;
		}
		return count;
	}
}
