/*
 * Resets array elements in the half-open range [start, end) to 0 or null. For example, start 2 and
 * end 5 clears indices 2, 3 and 4, and an out-of-range index throws.
 */
package com.teltatra.rfnative.rflib.util;

public class ArrayFill {
	
	public static void clearRange(int[] array, int start, int end){		
		for(int i = start; i < end; i++){
			array[i] = 0;
		}
	}

	public static <T> void clearRange(T[] array, int start, int end){		
		for(int i = start; i < end; i++){
			array[i] = null;
		}
	}

}
