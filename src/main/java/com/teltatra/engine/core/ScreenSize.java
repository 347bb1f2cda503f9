package com.teltatra.engine.core;

/**
 * The size of the drawing surface in pixels, set by Display2.resize.
 */
public class ScreenSize {
	/**
	 * Both are 0 until something assigns them.
	 */
	public static int width;
	public static int height;
}
