/*
 * Holds one shared zero-length Entry array, created when initEmptyArray runs.
 */
package com.teltatra.pool;

public class EntryArrayHolder {
	
	static public com.teltatra.core.pool.elements.Entry[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.core.pool.elements.Entry[0];
	}
	
}
