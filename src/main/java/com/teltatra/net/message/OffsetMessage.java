/*
 * Adds one int, offset, to BaseMessage, set to 0 by initOffset. readField takes tag -12465 for
 * offset and passes all other tags to BaseMessage. The header is the type number followed by
 * fieldCount(), which counts offset only when it is nonzero, the same test writeFields applies, so
 * an offset of 0 leaves only the inherited fields on the wire.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class OffsetMessage extends BaseMessage {
	
	public int offset;
	
	public static OffsetMessage createOffsetMessage() {
		return new OffsetMessage().initOffset();
	}
	
	public final OffsetMessage initOffset() {
		initNamed();
		this.offset = 0;
		return this;
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case -12465: {
			this.offset = reader.readInt();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(1961384328);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (0 != this.offset) {
			writer.writeTag((short)-12465);
			writer.writeInt(this.offset);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		return 35 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 35 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (0 != this.offset) {
			++count;
		}
		return count;
	}
}
