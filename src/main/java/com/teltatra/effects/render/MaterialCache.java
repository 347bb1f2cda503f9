/*
 * Holds one shared instance that init replaces with a new object.
 */
package com.teltatra.effects.render;

public class MaterialCache
{
	public static MaterialCache instance;

	public static void init() {
		instance = new MaterialCache();
	}
}
