/*
 * Float uniform entry with no extra storage; create binds the tag name and property value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class FloatUniform extends UniformEntry
{

	public static FloatUniform create(ZoneMessage chunk, Object args)
	{
		return new FloatUniform().bindFloat(chunk, args);
	}

	public final FloatUniform bindFloat(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
