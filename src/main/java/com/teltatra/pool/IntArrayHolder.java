/*
 * Holds one shared zero-length array of IntArrayPool, created by initEmptyArray.
 */
package com.teltatra.pool;

public class IntArrayHolder {
	
	static public IntArrayPool[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new IntArrayPool[0];
	}
	
}
