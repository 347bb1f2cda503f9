/*
 * Text packet with a hidden flag that defaults to false. Only a true value is written, under tag
 * -21794 after the inherited text, and fieldCount adds one under the same test so the count in the
 * header matches the tags that follow.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class HiddenFlagPacket extends TextPacket {
	public boolean hidden;

	public static HiddenFlagPacket createHiddenFlag() {
		return new HiddenFlagPacket().initDefaults();
	}

	public final HiddenFlagPacket initDefaults() {
		initText();

		hidden = false;

		return this;
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case -21794:
			hidden = r.readBool();
			break;
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(-1541320280);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		// When hidden is false no tag is sent, so on reading, the field keeps the value it already
		// held.
		if (this.hidden) {
			w.writeTag((short) -21794);
			w.writeBool(this.hidden);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 10;
	}

	@Override
	public boolean isKindOf(int pflag) {
		return pflag == 10 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if (this.hidden) {
			fields++;
		}

		return fields;
	}

}
