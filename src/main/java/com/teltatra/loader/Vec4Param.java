/*
 * Four-float vector parameter holder whose components array binding leaves at zero.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class Vec4Param extends ParamBase
{

	public float[] components = new float[4];

	public static Vec4Param create(ZoneMessage chunk, Object args)
	{
		return new Vec4Param().bindVec4(chunk, args);
	}

	public final Vec4Param bindVec4(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
