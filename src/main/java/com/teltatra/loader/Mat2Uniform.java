/*
 * Two-by-two matrix uniform entry with no extra storage; create binds the tag name and property
 * value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class Mat2Uniform extends UniformEntry
{

	public static Mat2Uniform create(ZoneMessage chunk, Object args)
	{
		return new Mat2Uniform().bindMat2(chunk, args);
	}

	public final Mat2Uniform bindMat2(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
