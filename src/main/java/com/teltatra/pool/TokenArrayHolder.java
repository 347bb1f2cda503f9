/*
 * Holds one shared zero-length Token array, created when initEmptyArray runs.
 */
package com.teltatra.pool;

public class TokenArrayHolder {
	
	static public com.teltatra.core.pool.elements.Token[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.core.pool.elements.Token[0];
	}
	
}
