/*
 * Message with no fields beyond the inherited text. It differs from its siblings only in its
 * header constant and its class id 44.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class BarePacket extends TextPacket {
	public static BarePacket createBare() {
		return new BarePacket().initEmpty();
	}

	public final BarePacket initEmpty() {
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
		w.writeInt(1248314201);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 44;
	}

	@Override
	public boolean isKindOf(int pflag) {
		// Matches 44 here and 5 through TextPacket; isClass matches 44 alone.
		return pflag == 44 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		return super.fieldCount();
	}

}
