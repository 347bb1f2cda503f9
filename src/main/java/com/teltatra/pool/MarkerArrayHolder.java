/*
 * Holds one shared zero-length Marker array, created by initEmptyArray.
 */
package com.teltatra.pool;

public class MarkerArrayHolder {
	
	static public Marker[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new Marker[0];
	}
	
}
