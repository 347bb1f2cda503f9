/*
 * Static helpers that return an int unchanged and compare two ints for equality.
 */
package com.teltatra.rfnative.rflib.util;

public class IntOps {
	public static int identity(int a){
		return a;
	}
	
	public static boolean equal(int a, int b){
		return a == b;
	}

}
