/*
 * Text packet with a locked flag that defaults to false. Only a true value is written, under tag
 * -21582 after the inherited text field, and fieldCount counts it under the same condition so the
 * header count matches the tags written.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class LockedFlagPacket extends TextPacket {
	public boolean locked;

	public static LockedFlagPacket createLockedFlag() {
		return new LockedFlagPacket().initDefaults();
	}

	public final LockedFlagPacket initDefaults() {
		initText();

		locked = false;

		return this;
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case -21582:
			locked = r.readBool();
			break;
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(114362952);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		// When locked is false no tag is written, so on reading, the field keeps its existing
		// value, false after initDefaults.
		if (this.locked) {
			w.writeTag((short) -21582);
			w.writeBool(this.locked);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 8;
	}

	@Override
	public boolean isKindOf(int pflag) {
		return pflag == 8 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if (this.locked) {
			fields++;
		}

		return fields;
	}

}
