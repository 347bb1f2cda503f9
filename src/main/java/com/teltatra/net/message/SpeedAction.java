/*
 * Extends FlagMessage with a float, ratio, so it also carries enabled and hidden. initRatio runs
 * initFlags first, which calls initNamed and sets the flag defaults, and then zeroes ratio. Tags
 * it does not recognize go to FlagMessage and from there further up. Its fieldCount adds one for
 * ratio on top of FlagMessage's count whenever ratio is not 0.0F, the same test writeFields uses.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class SpeedAction extends FlagMessage {
	
	public float ratio;
	
	public static SpeedAction createScaledFlagMessage() {
		return new SpeedAction().initRatio();
	}
	
	public final SpeedAction initRatio() {
		initFlags();
		this.ratio = 0.0F;
		return this;
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case 0x1F15: {
			this.ratio = reader.readFloat();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-1426210100);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (0.0F != this.ratio) {
			writer.writeTag((short)0x1F15);
			writer.writeFloat(this.ratio);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		return 26 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 26 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (0.0F != this.ratio) {
			++count;
		}
		return count;
	}
}
