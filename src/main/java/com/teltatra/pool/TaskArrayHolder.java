/*
 * Holds one shared zero-length Task array, created in initEmptyArray.
 */
package com.teltatra.pool;

public class TaskArrayHolder {
	
	static public com.teltatra.tasks.Task[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.tasks.Task[0];
	}
	
}
