/*
 * Animation is a tagged message that holds a repeat count, a looping flag, a duration and an array
 * of CurveSet messages. readField sets one field per tag and passes unknown tags to the base
 * class. writeFields emits only the fields that differ from the defaults set by init. fieldCount
 * counts with the same tests, so the count that writeHeader writes first matches the tagged fields
 * that follow.
 */
package com.teltatra.pool;

public class Animation extends Message {
	public static Animation create() { return new Animation().init(); }
	public final Animation init() {
		initBase();
		this.repeatCount = 0;
		this.looping = false;
		this.duration = 0;
		this.curves = null;
		return this;
	}

	public int repeatCount;		// -25259
	public boolean looping;		// -19523
	public float duration;		// 16716
	public CurveSet[] curves;		// 3289

	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case -19523: this.looping = reader.readBool(); break;
		case -25259: this.repeatCount = reader.readInt(); break;
		// The curves array is read as a length followed by one object per element. A length of -1
		// reads back as null, and a length of 0 gives an empty array.
		case 3289: {
			int len = reader.readInt();
			if (len == -1) {
				this.curves = null;
			} else {
				curves = new CurveSet[len];
				for (int i = 0; i < len; i++) {
					curves[i] = (CurveSet)(reader.readObject());
				}
			}
		}
		break;
		case 16716: this.duration = reader.readFloat(); break;
		default: super.readField(reader, tag);
		}
	}
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-588472416); writer.writeInt(this.fieldCount()); writeFields(writer);
	}
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (this.repeatCount != 0) { writer.writeTag((short)-25259); writer.writeInt(this.repeatCount); }
		if (this.looping != false) { writer.writeTag((short)-19523); writer.writeBool(this.looping); }
		if (this.duration != 0.0f) { writer.writeTag((short)16716); writer.writeFloat(this.duration); }
		if (this.curves != null) {
			writer.writeTag((short)3289);
			writer.writeInt(this.curves.length);
			for (int i = 0; i < this.curves.length; i++) {
				writer.writeObject(curves[i]);
			}
		}
	}
	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (this.repeatCount != 0) count++;
		if (this.looping != false) count++;
		if (this.duration != 0.0f) count++;
		if (this.curves != null) count++;
		return count;
	}
}
