/*
 * Text packet with a visible flag that defaults to true. Only a false value is written, under tag
 * 9267 after the inherited text field, and fieldCount counts it under the same condition so the
 * header's count matches the tags written.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class VisibleFlagPacket extends TextPacket {
	public boolean visible;

	public static VisibleFlagPacket createVisibleFlag() {
		return new VisibleFlagPacket().initDefaults();
	}

	public final VisibleFlagPacket initDefaults() {
		initText();

		visible = true;

		return this;
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case 9267:
			visible = r.readBool();
			break;
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(1423204166);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		// Because true is the default, on reading a message without this tag, visible keeps the
		// value it already held.
		if (!this.visible) {
			w.writeTag((short) 9267);
			w.writeBool(this.visible);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 7;
	}

	@Override
	public boolean isKindOf(int pflag) {
		return pflag == 7 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if (!this.visible) {
			fields++;
		}

		return fields;
	}

}
