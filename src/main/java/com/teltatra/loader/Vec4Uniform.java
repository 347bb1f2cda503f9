/*
 * Four-component vector uniform entry with no extra storage; create binds the tag name and
 * property value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class Vec4Uniform extends UniformEntry
{

	public static Vec4Uniform create(ZoneMessage chunk, Object args)
	{
		return new Vec4Uniform().bindVec4(chunk, args);
	}

	public final Vec4Uniform bindVec4(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
