/*
 * Text packet with a muted flag that defaults to false. Only true is written, under tag -23407
 * after the inherited text field, and fieldCount adds one under the same test so the header's
 * count agrees with the tags that follow.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class MutedFlagPacket extends TextPacket {
	public boolean muted;

	public static MutedFlagPacket createMutedFlag() {
		return new MutedFlagPacket().initDefaults();
	}

	public final MutedFlagPacket initDefaults() {
		initText();

		muted = false;

		return this;
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case -23407:
			muted = r.readBool();
			break;
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(-1702804138);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		// Example: muted true with empty text gives a count of the base fields plus 1, and one
		// tag.
		if (this.muted) {
			w.writeTag((short) -23407);
			w.writeBool(this.muted);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 9;
	}

	@Override
	public boolean isKindOf(int pflag) {
		return pflag == 9 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if (this.muted) {
			fields++;
		}

		return fields;
	}

}
