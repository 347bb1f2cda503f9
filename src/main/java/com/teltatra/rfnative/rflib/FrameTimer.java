/*
 * Measures wall-clock time between calls to tick, which stores the gap in seconds for
 * getDeltaSeconds; the first tick measures from class load, and before any tick the delta is 0.
 */
package com.teltatra.rfnative.rflib;

public class FrameTimer {
	private static long	lastTimeMillis;
	private static double	deltaSeconds;

	static {
		lastTimeMillis = System.currentTimeMillis();
	}

	public static void tick() {
		long currentTime = System.currentTimeMillis();
		deltaSeconds = (currentTime - lastTimeMillis) * 0.001;
		lastTimeMillis = currentTime;
	}

	public static int currentTimeMillisInt() {
		// Keeps only the low 32 bits of the millisecond clock, so the result wraps around and can
		// be negative.
		return (int) (System.currentTimeMillis() & 0xFFFFFFFF);
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static double getDeltaSeconds() {
		return deltaSeconds;
	}

}
