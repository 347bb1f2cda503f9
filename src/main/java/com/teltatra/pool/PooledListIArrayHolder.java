package com.teltatra.pool;

/**
 * Shared zero-length PooledListI array; null until initEmptyArray runs.
 */
public class PooledListIArrayHolder {
	
	static public PooledListI[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new PooledListI[0];
	}
	
}
