/*
 * Holds one shared zero-length Cell array, created when initEmptyArray runs.
 */
package com.teltatra.pool;

public class CellArrayHolder {
	
	static public com.teltatra.core.pool.elements.Cell[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.core.pool.elements.Cell[0];
	}
	
}
