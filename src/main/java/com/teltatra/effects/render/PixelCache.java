/*
 * Holds one shared instance that init replaces with a new object.
 */
package com.teltatra.effects.render;

public class PixelCache
{
	public static PixelCache instance;

	public static void init() {
		instance = new PixelCache();
	}
}
