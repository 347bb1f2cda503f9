/*
 * Holds one shared zero-length Slot array, created when initEmptyArray runs.
 */
package com.teltatra.pool;

public class SlotArrayHolder {
	
	static public com.teltatra.core.pool.elements.Slot[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.core.pool.elements.Slot[0];
	}
	
}
