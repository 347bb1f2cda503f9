/*
 * CurveSet carries ten optional float arrays, each bound to its own tag. Every array goes through
 * Reader.readFloats and Writer.writeFloats, which encode null as length -1, so a null array or a
 * missing tag leaves the field null. writeFields and fieldCount apply the same ten null checks,
 * which keeps the count in writeHeader equal to the number of tagged fields written.
 */
package com.teltatra.pool;

public class CurveSet extends Message {
	public static CurveSet create() { return new CurveSet().init(); }
	/**
	 * The null reset matters because a field whose tag never appears in the input keeps whatever
	 * init left.
	 */
	public final CurveSet init() {
		initBase();
		this.channelA = null;
		this.channelB = null;
		this.channelC = null;
		this.channelD = null;
		this.channelE = null;
		this.channelF = null;
		this.channelG = null;
		this.channelH = null;
		this.channelI = null;
		this.channelJ = null;
		return this;
	}

	public float[] channelA;		// 26694
	public float[] channelB;		// 12247
	public float[] channelC;		// -6300
	public float[] channelD;		// -2774
	public float[] channelE;		// -19781
	public float[] channelF;		// 31240
	public float[] channelG;		// 30724
	public float[] channelH;		// 26189
	public float[] channelI;		// 8668
	public float[] channelJ;		// -5777

	@Override
	public void readField(Reader reader, short tag) {
		// Cases are matched by tag value, so fields may arrive in any order, and the write order
		// below does not need to follow this list.
		switch (tag) {
		case 8668: this.channelI = reader.readFloats(); break;
		case 12247: this.channelB = reader.readFloats(); break;
		case 26189: this.channelH = reader.readFloats(); break;
		case 26694: this.channelA = reader.readFloats(); break;
		case 30724: this.channelG = reader.readFloats(); break;
		case 31240: this.channelF = reader.readFloats(); break;
		case -6300: this.channelC = reader.readFloats(); break;
		case -2774: this.channelD = reader.readFloats(); break;
		case -19781: this.channelE = reader.readFloats(); break;
		case -5777: this.channelJ = reader.readFloats(); break;
		default: super.readField(reader, tag);
		}
	}
	@Override
	public void writeHeader(Writer writer) {
		// The header is a fixed int, then the field count, then the fields. fieldCount runs before
		// writeFields, so both must agree on which channels are non-null.
		writer.writeInt(257104401); writer.writeInt(this.fieldCount()); writeFields(writer);
	}
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		// An empty channel array is not null, so it is still written, as a zero length with no
		// floats.
		if (this.channelA != null) { writer.writeTag((short)26694); writer.writeFloats(channelA); }
		if (this.channelB != null) { writer.writeTag((short)12247); writer.writeFloats(channelB); }
		if (this.channelC != null) { writer.writeTag((short)-6300); writer.writeFloats(channelC); }
		if (this.channelD != null) { writer.writeTag((short)-2774); writer.writeFloats(channelD); }
		if (this.channelE != null) { writer.writeTag((short)-19781); writer.writeFloats(channelE); }
		if (this.channelF != null) { writer.writeTag((short)31240); writer.writeFloats(channelF); }
		if (this.channelG != null) { writer.writeTag((short)30724); writer.writeFloats(channelG); }
		if (this.channelH != null) { writer.writeTag((short)26189); writer.writeFloats(channelH); }
		if (this.channelI != null) { writer.writeTag((short)8668); writer.writeFloats(channelI); }
		if (this.channelJ != null) { writer.writeTag((short)-5777); writer.writeFloats(channelJ); }
	}
	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (this.channelA != null) count++;
		if (this.channelB != null) count++;
		if (this.channelC != null) count++;
		if (this.channelD != null) count++;
		if (this.channelE != null) count++;
		if (this.channelF != null) count++;
		if (this.channelG != null) count++;
		if (this.channelH != null) count++;
		if (this.channelI != null) count++;
		if (this.channelJ != null) count++;
		return count;
	}
}
