/*
 * Allocates four five-element int arrays and resets the shared index; initBuffers must run before
 * the arrays are used.
 */
package com.teltatra.pool;

public class RingBuffer {
	public static void initBuffers() {
		bufferA = new int[5];
		bufferB = new int[5];
		bufferC = new int[5];
		bufferD = new int[5];
		currentIndex = 0;
	}
	public static int[] bufferA;
	public static int[] bufferB;
	public static int[] bufferC;
	public static int[] bufferD;
	public static int currentIndex;
}
