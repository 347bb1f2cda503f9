/*
 * Holds one shared instance that init replaces with a new object.
 */
package com.teltatra.effects.render;

public class VertexCache
{
	public static VertexCache instance;

	public static void init() {
		instance = new VertexCache();
	}
}
