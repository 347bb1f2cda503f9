/*
 * Holds one shared zero-length Spare array, created in initEmptyArray.
 */
package com.teltatra.pool;

import com.teltatra.anim.Spare;

public class SpareArrayHolder {
	
	static public Spare[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new Spare[0];
	}
	
}
