/*
 * Message that adds no fields to the inherited text. Only its header constant and its class id 66
 * set it apart.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class PingPacket extends TextPacket {
	public static PingPacket createPing() {
		return new PingPacket().initPing();
	}

	public final PingPacket initPing() {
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
		w.writeInt(1461277913);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 66;
	}

	@Override
	public boolean isKindOf(int pflag) {
		// Matches 66 here and 5 through TextPacket, whereas isClass matches 66 alone.
		return pflag == 66 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		return super.fieldCount();
	}

}
