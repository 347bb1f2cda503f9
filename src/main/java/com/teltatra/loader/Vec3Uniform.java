/*
 * Three-component vector uniform entry with no extra storage; create binds the tag name and
 * property value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class Vec3Uniform extends UniformEntry
{

	public static Vec3Uniform create(ZoneMessage chunk, Object args)
	{
		return new Vec3Uniform().bindVec3(chunk, args);
	}

	public final Vec3Uniform bindVec3(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
