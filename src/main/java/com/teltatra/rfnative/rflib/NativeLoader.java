package com.teltatra.rfnative.rflib;

/**
 * Sets up the library side once the tables are initialized: logging, and the default blend factors
 * and viewport from the view size seeded into Counters.
 */
public class NativeLoader {
	public static void initialize() {
		// Logging is set up before the display defaults are applied.
		Logger.init();
		Display2.resetDefaults();
	}
}
