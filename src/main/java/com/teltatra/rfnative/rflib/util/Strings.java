/*
 * Static string helpers. Some handle null input; the others pass straight to String methods that
 * throw on null.
 */
package com.teltatra.rfnative.rflib.util;

public class Strings {
	
	public static boolean isNullOrEmpty(String s){
		return s == null || s.length() == 0;
	}
	
	public static String substringFrom(String a,int start){
		return a.substring(start);
	}
	
	/**
	 * The length is counted from start: start 2 and length 3 returns the characters at indices 2
	 * to 4.
	 */
	public static String substringLength(String a, int start, int length){
		return a.substring(start,start+length);
	}
	
	/**
	 * Null and empty both count as absent. Both null gives "", one absent returns the other
	 * unchanged (a empty and b null returns null), and otherwise the two strings are joined.
	 */
	public static String concatNullSafe(String a,String b){
		
		String result;
		
		if(a == null && b == null){
			result = "";
		}
		else if(a == null || a.length() == 0){
			result = b;
		}
		else if((b == null) || (b.length() == 0)){
			result = a;
		}
		else{
			result = a+b;
		}		
		
		return result;
	}
	
	public static boolean equalsNullSafe(String a,String b){
		return a==null ? b == null : a.equals(b);
	}
	
	public static int compare(String a,String b){
		return a.compareTo(b);
	}
	
	/**
	 * Null hashes to 0; any other string uses String.hashCode.
	 */
	public static int hashCodeNullSafe(String s){
		return s == null ? 0 : s.hashCode();
	}
	
	public static boolean startsWith(String a, String b){
		return a.startsWith(b);
	}
	
	public static boolean sameString(String a,String b){
		return a==null ? b == null : a.equals(b);
	}
	
	public static String trim(String str){
		return str.trim();
	}

}
