/*
 * Holds one shared instance that init replaces with a new object.
 */
package com.teltatra.effects.render;

public class ShaderCache
{
	public static ShaderCache instance;

	public static void init() {
		instance = new ShaderCache();
	}
}
