/*
 * Holds one shared zero-length Part array, created when initEmptyArray runs.
 */
package com.teltatra.pool;

public class PartArrayHolder {
	
	static public com.teltatra.core.pool.elements.Part[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.core.pool.elements.Part[0];
	}
	
}
