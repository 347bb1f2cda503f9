/*
 * Message built on BaseMessage rather than TextPacket, so it has no text field. It carries a ready
 * flag that defaults to true; only false is written, under tag -3748, and fieldCount counts it
 * under the same condition so the header count matches.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ReadyFlagPacket extends BaseMessage {
	public boolean ready;

	public static ReadyFlagPacket create() {
		return new ReadyFlagPacket().initDefaults();
	}

	public final ReadyFlagPacket initDefaults() {
		initBase();

		ready = true;

		return this;
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case -3748:
			ready = r.readBool();
			break;
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(1999623051);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		// Leaving out the default true keeps the message short; on reading, a missing tag leaves
		// ready as it was.
		if (!this.ready) {
			w.writeTag((short) -3748);
			w.writeBool(this.ready);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 52;
	}

	@Override
	public boolean isKindOf(int pflag) {
		// Ids other than 52 are delegated to BaseMessage, not to TextPacket.
		return pflag == 52 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if (!this.ready) {
			fields++;
		}

		return fields;
	}

}
