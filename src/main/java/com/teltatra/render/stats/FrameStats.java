/*
 * rollFrame saves the running frameCount as lastFrameCount and restarts the count at zero.
 */
package com.teltatra.render.stats;

public class FrameStats
{
	public static int lastFrameCount, frameCount;
	
	public static void rollFrame() {
		lastFrameCount = frameCount;
		frameCount = 0;
	}
	
	public static void warmUp() {
	}
}
