/*
 * Acknowledgement message that adds no fields of its own. It keeps the inherited text field,
 * writes its own header constant, and answers to class id 37.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class AckPacket extends TextPacket {
	public static AckPacket createAck() {
		return new AckPacket().initAck();
	}

	public final AckPacket initAck() {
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
		w.writeInt(2036808116);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 37;
	}

	@Override
	public boolean isKindOf(int pflag) {
		// True for 37 here and, through TextPacket, for 5 as well, so an ack is also a kind of
		// text packet, while isClass matches 37 alone.
		return pflag == 37 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		return super.fieldCount();
	}

}
