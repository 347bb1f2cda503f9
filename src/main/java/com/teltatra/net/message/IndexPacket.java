/*
 * Text packet with an integer index that defaults to 1. Any other value is written under tag 24021
 * after the inherited text, and fieldCount adds one in the same case so the header's count matches
 * the tags written.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class IndexPacket extends TextPacket {
	public int index;

	public static IndexPacket createIndex() {
		return new IndexPacket().initIndex();
	}

	public final IndexPacket initIndex() {
		initText();

		index = 1;

		return this;
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case 24021:
			index = r.readInt();
			break;
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(-2107789322);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		// The default is 1, not 0: an index of 0 is written, while an index of 1 is left out.
		if (this.index != 1) {
			w.writeTag((short) 24021);
			w.writeInt(this.index);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 65;
	}

	@Override
	public boolean isKindOf(int pflag) {
		return pflag == 65 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if (this.index != 1) {
			fields++;
		}

		return fields;
	}

}
