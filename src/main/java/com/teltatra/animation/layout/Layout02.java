/*
 * Holds a static offsets array, null until set, and an empty layout.
 */
package com.teltatra.animation.layout;

public class Layout02 {
	public static int[] offsets;
  
	public static void layout() {
	}
}
