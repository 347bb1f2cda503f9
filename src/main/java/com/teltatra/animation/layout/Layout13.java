package com.teltatra.animation.layout;

public class Layout13 {
	public static int[] offsets = {};
  
	/**
	 * Empty body; offsets keeps its list (none: the data has no sound kept from playing over another).
	 */
	public static void layout() {
	}
}
