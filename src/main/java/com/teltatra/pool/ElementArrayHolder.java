/*
 * Holds one shared zero-length Element array, created when initEmptyArray runs.
 */
package com.teltatra.pool;

public class ElementArrayHolder {
	
	static public com.teltatra.core.pool.elements.Element[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.core.pool.elements.Element[0];
	}
	
}
