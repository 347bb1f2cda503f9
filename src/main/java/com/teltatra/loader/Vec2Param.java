/*
 * Two-float vector parameter holder whose components array binding leaves at zero.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class Vec2Param extends ParamBase
{

	public float[] components = new float[2];

	public static Vec2Param create(ZoneMessage chunk, Object args)
	{
		return new Vec2Param().bindVec2(chunk, args);
	}

	public final Vec2Param bindVec2(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
