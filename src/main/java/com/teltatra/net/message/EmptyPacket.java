/*
 * Message with no fields beyond the inherited text, told apart from its siblings only by its
 * header constant and its class id 38.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class EmptyPacket extends TextPacket {
	public static EmptyPacket createEmpty() {
		return new EmptyPacket().initEmpty();
	}

	public final EmptyPacket initEmpty() {
		initText();

		return this;
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(175998569);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 38;
	}

	@Override
	public boolean isKindOf(int pflag) {
		// True for 38 here and for 5 through TextPacket, while isClass accepts only 38.
		return pflag == 38 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		return super.fieldCount();
	}

}
