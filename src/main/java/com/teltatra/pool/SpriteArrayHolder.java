/*
 * Holds one shared zero-length Sprite array, created in initEmptyArray.
 */
package com.teltatra.pool;

public class SpriteArrayHolder {
	
	static public Sprite[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new Sprite[0];
	}
	
}
