/*
 * Repeats IntOps' identity and equality helpers and adds format, which renders an int as decimal
 * text, so -42 becomes "-42".
 */
package com.teltatra.rfnative.rflib.util;

public class NumberFormat {
	public static int identity(int a){
		return a;
	}
	
	public static boolean equal(int a, int b){
		return a == b;
	}
	
	public static String format(int a){
		return Integer.toString(a);
	}

}
