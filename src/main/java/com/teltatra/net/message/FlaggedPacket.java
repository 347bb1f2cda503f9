/*
 * Text packet with a flagged value that defaults to false. Only true is written, under tag 14600
 * after the inherited text, and fieldCount adds one in the same case so the header count agrees
 * with the tags written.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class FlaggedPacket extends TextPacket {
	public boolean flagged;

	public static FlaggedPacket createFlagged() {
		return new FlaggedPacket().initDefaults();
	}

	public final FlaggedPacket initDefaults() {
		initText();

		flagged = false;

		return this;
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		// Tag 14600 is also read by ActiveFlagPacket; each class reads it into its own field.
		case 14600:
			flagged = r.readBool();
			break;
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(-809327829);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		if (this.flagged) {
			w.writeTag((short) 14600);
			w.writeBool(this.flagged);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 11;
	}

	@Override
	public boolean isKindOf(int pflag) {
		return pflag == 11 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if (this.flagged) {
			fields++;
		}

		return fields;
	}

}
