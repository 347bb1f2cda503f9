/*
 * Three-by-three matrix uniform entry with no extra storage; create binds the tag name and
 * property value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class Mat3Uniform extends UniformEntry
{

	public static Mat3Uniform create(ZoneMessage chunk, Object args)
	{
		return new Mat3Uniform().bindMat3(chunk, args);
	}

	public final Mat3Uniform bindMat3(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
