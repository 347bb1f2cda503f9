/*
 * Adds one int, index, to BaseMessage, set to 0 by initIndex. readField handles only its own tag
 * and passes every other tag to BaseMessage. index is written under its tag, and counted in
 * fieldCount, only when it is nonzero, which keeps the header's count equal to the number of
 * tagged fields that follow.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class IndexMessage extends BaseMessage {
	
	public int index;
	
	public static IndexMessage createIndexMessage() {
		return new IndexMessage().initIndex();
	}
	
	public final IndexMessage initIndex() {
		initNamed();
		this.index = 0;
		return this;
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case 0x91D: {
			this.index = reader.readInt();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(2089039121);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (0 != this.index) {
			writer.writeTag((short)0x91D);
			writer.writeInt(this.index);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		return 47 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 47 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (0 != this.index) {
			++count;
		}
		return count;
	}
}
