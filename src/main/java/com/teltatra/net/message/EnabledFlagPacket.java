/*
 * Text packet with an enabled flag that defaults to false. Only a true value is written, under tag
 * -24659 after the inherited text field, and fieldCount uses the same test so that the header's
 * count matches the tags written.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class EnabledFlagPacket extends TextPacket {
	public boolean enabled;
	
	public static EnabledFlagPacket createEnabledFlag() {
		return new EnabledFlagPacket().initDefaults();
	}

	public final EnabledFlagPacket initDefaults() {
		initText();

		enabled = false;
		
		return this;
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case -24659:
			enabled = r.readBool();
			break;
		default:
			super.readField(r, fid);
		}
	}
	
	@Override
	public void writeHeader(Writer w) {
		w.writeInt(-411408281);
		w.writeInt(fieldCount());
		writeFields(w);
	}
	
	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);
		
		// Example: with enabled true and empty text, one tag is written and fieldCount adds 1 to
		// the base count; with enabled false, nothing is added.
		if(this.enabled) {
			w.writeTag((short) -24659);
			w.writeBool(this.enabled);
		}
	}
	
	@Override
	public boolean isClass(int mid) {
		return mid == 36;
	}
	
	@Override
	public boolean isKindOf(int pflag) {
		return pflag == 36 ? true : super.isKindOf(pflag);
	}
	
	@Override
	public int fieldCount() {
		int fields = super.fieldCount();
		
		if(this.enabled) {
			fields++;
		}
		
		return fields;
	}
}
