/*
 * Text packet with an integer count that defaults to 0. A non-zero count is written under tag
 * -4045 after the inherited text field, and fieldCount adds one in exactly the same case, so the
 * count written in the header agrees with the tags that follow.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class CountPacket extends TextPacket {
	public int count;

	public static CountPacket createCount() {
		return new CountPacket().initDefaults();
	}

	public final CountPacket initDefaults() {
		initText();

		count = 0;

		return this;
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case -4045:
			count = r.readInt();
			break;
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(794845900);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		// A count of 0 is never sent, so on reading, count keeps the value it already had.
		if (this.count != 0) {
			w.writeTag((short) -4045);
			w.writeInt(this.count);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 43;
	}

	@Override
	public boolean isKindOf(int pflag) {
		return pflag == 43 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if (this.count != 0) {
			fields++;
		}

		return fields;
	}

}
