/*
 * Holds one shared zero-length Item array, created when initEmptyArray runs.
 */
package com.teltatra.pool;

public class ItemArrayHolder {
	
	static public com.teltatra.core.pool.elements.Item[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.core.pool.elements.Item[0];
	}
	
}
