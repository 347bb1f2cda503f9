/*
 * Int uniform entry with no extra storage; create binds the tag name and property value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class IntUniform extends UniformEntry
{

	public static IntUniform create(ZoneMessage chunk, Object args)
	{
		return new IntUniform().bindInt(chunk, args);
	}

	public final IntUniform bindInt(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
