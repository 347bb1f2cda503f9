/*
 * Reader declares the primitive and object reads that a concrete format must provide, and builds
 * array reads on top of them. Each array read takes an int length first. A length of -1 yields
 * null; any other length allocates that many elements and reads them in order, so 0 gives an empty
 * array.
 */
package com.teltatra.pool;

public abstract class Reader {
	public boolean[] readBools() {
		int len = readInt();
		boolean[] array;
		if (len == -1) {
			array = null;
		} else {
			array = new boolean[len];
			for (int i = 0; i < len; i++) array[i] = readBool();
		}
		return array;
	}
	public abstract boolean readBool();
	public abstract short readShort();
	public int[] readInts() {
		int len = readInt();
		int[] array;
		if (len == -1) {
			array = null;
		} else {
			array = new int[len];
			for (int i = 0; i < len; i++) array[i] = readInt();
		}
		return array;
	}
	public abstract int readInt();
	public int[] readVarInts() {
		int len = readInt();
		int[] array;
		if (len == -1) {
			array = null;
		} else {
			array = new int[len];
			for (int i = 0; i < len; i++) array[i] = readVarInt();
		}
		return array;
	}
	public abstract int readVarInt();
	public float[] readFloats() {
		int len = readInt();
		float[] array;
		if (len == -1) {
			array = null;
		} else {
			array = new float[len];
			for (int i = 0; i < len; i++) array[i] = readFloat();
		}
		return array;
	}
	public abstract float readFloat();
	public String[] readStrings() {
		int len = readInt();
		String[] array;
		if (len == -1) {
			array = null;
		} else {
			array = new String[len];
			for (int i = 0; i < len; i++) array[i] = readString();
		}
		return array;
	}
	public abstract String readString();
	/**
	 * readObject returns the base Message type, so callers such as Animation and SceneNode cast
	 * the result to the class they expect.
	 */
	public abstract Message readObject();
}
