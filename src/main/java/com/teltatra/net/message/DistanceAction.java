/*
 * Extends BaseMessage with one float, scale, which starts at 0 and is sent under its tag only when
 * it differs from 0.0F. The header holds the type number and fieldCount(), which adds one for
 * scale under the same test writeFields uses.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class DistanceAction extends BaseMessage {
	
	public float scale;
	
	public static DistanceAction createFloatMessage() {
		return new DistanceAction().initScale();
	}
	
	public final DistanceAction initScale() {
		initNamed();
		this.scale = 0.0F;
		return this;
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case 0x6A68: {
			this.scale = reader.readFloat();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-1079135858);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		// Java's float comparison treats -0.0F as equal to 0.0F, so negative zero is not written,
		// while NaN compares unequal and is written.
		if (0.0F != this.scale) {
			writer.writeTag((short)0x6A68);
			writer.writeFloat(this.scale);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		return 27 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 27 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (0.0F != this.scale) {
			++count;
		}
		return count;
	}
}
