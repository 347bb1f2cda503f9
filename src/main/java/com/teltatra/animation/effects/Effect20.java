/*
 * Holds a static int array, null until set, and an empty apply.
 */
package com.teltatra.animation.effects;

public class Effect20 {
  
	public static int[] table;
  
	public static void apply() {
	}
}
