/*
 * Holds one shared zero-length GridItemList array, made by initEmptyArray.
 */
package com.teltatra.pool;

public class PooledListIArrayHolder {
	
	static public GridItemList[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new GridItemList[0];
	}
	
}
