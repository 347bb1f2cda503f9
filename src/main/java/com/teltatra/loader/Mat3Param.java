/*
 * Three-by-three matrix parameter holder with nine components, which binding leaves at zero.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class Mat3Param extends ParamBase
{

	public float[] components = new float[9];

	public static Mat3Param create(ZoneMessage chunk, Object args)
	{
		return new Mat3Param().bindMat3(chunk, args);
	}

	public final Mat3Param bindMat3(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
