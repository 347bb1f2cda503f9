/*
 * Holds one shared instance that init replaces with a new object.
 */
package com.teltatra.effects.render;

public class TextureCache
{
	public static TextureCache instance;

	public static void init() {
		instance = new TextureCache();
	}
}
