/*
 * Adds a single highlighted flag to BaseMessage, false after initToggle. The flag is written under
 * its tag, and counted in fieldCount, only when it is true, so a false flag is sent as an absent
 * tag rather than as a value.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ToggleMessage extends BaseMessage {
	
	public boolean highlighted;
	
	public static ToggleMessage createToggleMessage() {
		return new ToggleMessage().initToggle();
	}
	
	public final ToggleMessage initToggle() {
		initNamed();
		this.highlighted = false;
		return this;
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case 0x4593: {
			this.highlighted = reader.readBool();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(2098353353);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		// writeBool here always writes true, since this branch runs only when highlighted is set.
		if (this.highlighted) {
			writer.writeTag((short)0x4593);
			writer.writeBool(this.highlighted);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		// Answers only for 51 and does not consult BaseMessage, unlike isKindOf.
		return 51 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 51 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (this.highlighted) {
			++count;
		}
		return count;
	}
}
