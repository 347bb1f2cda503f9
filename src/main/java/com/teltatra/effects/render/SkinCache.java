/*
 * Holds one shared instance that init replaces with a new object.
 */
package com.teltatra.effects.render;

public class SkinCache
{
	public static SkinCache instance;

	public static void init() {
		instance = new SkinCache();
	}
}
