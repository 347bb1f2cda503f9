/*
 * Holds a shared zero-length Object array, set when initEmptyArray runs.
 */
package com.teltatra.pool;

public class ObjectArrayHolder {
	
	static public Object[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new Object[0];
	}
	
}
