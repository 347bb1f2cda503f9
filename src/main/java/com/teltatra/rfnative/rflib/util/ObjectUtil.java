/*
 * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
 * a.equals(b) decides.
 */
package com.teltatra.rfnative.rflib.util;

public class ObjectUtil {
	
	public static boolean equal(Object a, Object b){
		return a==null ? b == null : a.equals(b);
	}

}
