/*
 * Two-component vector uniform entry with no extra storage; create binds the tag name and property
 * value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class Vec2Uniform extends UniformEntry
{

	public static Vec2Uniform create(ZoneMessage chunk, Object args)
	{
		return new Vec2Uniform().bindVec2(chunk, args);
	}

	public final Vec2Uniform bindVec2(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
