/*
 * Adds a start and an end index to VisibilityOperation's fields. Both start at zero through
 * initCounter, which also calls resetVisibility for the inherited state. Each index is written,
 * and counted by fieldCount, only when it is nonzero, so a message with both at zero carries only
 * its parent's fields under this class's type number.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class CounterMessage extends VisibilityOperation {
	
	public int startIndex;
	public int endIndex;
	
	public static CounterMessage createCounterMessage() {
		return new CounterMessage().initCounter();
	}
	
	public final CounterMessage initCounter() {
		resetVisibility();
		this.startIndex = 0;
		this.endIndex = 0;
		return this;
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case 0x58EF: {
			this.startIndex = reader.readInt();
			break;
		}
		case 0x6D71: {
			this.endIndex = reader.readInt();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-172009248);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		// Zero is the initial value, so it is left off the wire; writeFields and fieldCount must
		// keep this test identical or the header count will be wrong.
		if (0 != this.startIndex) {
			writer.writeTag((short)0x58EF);
			writer.writeInt(this.startIndex);
		}
		if (0 != this.endIndex) {
			writer.writeTag((short)0x6D71);
			writer.writeInt(this.endIndex);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		return 34 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 34 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (0 != this.startIndex) {
			++count;
		}
		if (0 != this.endIndex) {
			++count;
		}
		return count;
	}
}
