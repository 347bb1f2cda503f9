/*
 * Holds one shared instance that init replaces with a new object.
 */
package com.teltatra.effects.render;

public class LightCache
{
	public static LightCache instance;

	public static void init() {
		instance = new LightCache();
	}
}
