/*
 * Text packet with an active flag that defaults to true. Only a false value is serialized, under
 * tag 14600 after the inherited text field, and fieldCount counts it under the same condition so
 * the count in the header matches the tags that follow.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ActiveFlagPacket extends TextPacket {
	public boolean active;

	public static ActiveFlagPacket createActiveFlag() {
		return new ActiveFlagPacket().initDefaults();
	}

	public final ActiveFlagPacket initDefaults() {
		initText();

		active = true;

		return this;
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case 14600:
			active = r.readBool();
			break;
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(-677302834);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		// The default is left out, so on reading a message without this tag, active keeps the
		// value it already held, which is true after initDefaults.
		if (!this.active) {
			w.writeTag((short) 14600);
			w.writeBool(this.active);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 12;
	}

	@Override
	public boolean isKindOf(int pflag) {
		return pflag == 12 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if (!this.active) {
			fields++;
		}

		return fields;
	}

}
