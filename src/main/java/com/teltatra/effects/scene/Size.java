/*
 * Mutable width and height pair; withSize sets both and returns this for chaining.
 */
package com.teltatra.effects.scene;

public class Size
{
	public int width;
	public int height;

	public final Size withSize(int w, int h)
	{
		width = w;
		height = h;
		return this;
	}
}
