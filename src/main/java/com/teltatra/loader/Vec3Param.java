/*
 * Three-float vector parameter holder whose components array binding leaves at zero.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class Vec3Param extends ParamBase
{

	public float[] components = new float[3];

	public static Vec3Param create(ZoneMessage chunk, Object args)
	{
		return new Vec3Param().bindVec3(chunk, args);
	}

	public final Vec3Param bindVec3(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
