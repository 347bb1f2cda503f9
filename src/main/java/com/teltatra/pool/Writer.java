/*
 * Writer declares the primitive writes that a concrete format must supply, and builds array and
 * object writes that mirror Reader. An array writes -1 for null, or its length followed by each
 * element. writeObject writes false for null, or true followed by the object's writeHeader, so
 * nested messages recurse through their own fields.
 */
package com.teltatra.pool;

public abstract class Writer {
	public void writeObject(Message value) {
		if (value == null) {
			writeBool(false);
		} else {
			writeBool(true);
			value.writeHeader(this);
		}
	}
	/**
	 * The tag written here is the value that each readField switches on when the data is read
	 * back.
	 */
	public abstract void writeTag(short tag);
	public void writeFloats(float[] value) {
		if (value == null) {
			writeInt(-1);
		} else {
			writeInt(value.length);
			for (int i = 0; i < value.length; i++) writeFloat(value[i]);
		}
	}
	public void writeBools(boolean[] value) {
		if (value == null) {
			writeInt(-1);
		} else {
			writeInt(value.length);
			for (int i = 0; i < value.length; i++) {
				writeBool(value[i]);
			}
		}
	}
	public abstract void writeFloat(float value);
	public abstract void writeBool(boolean value);
	public abstract void writeString(String value);
	public void writeInts(int[] value) {
		if (value == null) {
			writeInt(-1);
		} else {
			writeInt(value.length);
			for (int i = 0; i < value.length; i++) {
				writeInt(value[i]);
			}
		}
	}
	public void writeStrings(String[] value) {
		if (value == null) {
			writeInt(-1);
		} else {
			writeInt(value.length);
			for (int i = 0; i < value.length; i++) writeString(value[i]);
		}
	}
	public abstract void writeInt(int value);
	public abstract void writeVarInt(int value);
}
