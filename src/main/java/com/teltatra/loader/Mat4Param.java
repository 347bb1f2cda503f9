/*
 * Four-by-four matrix parameter holder with sixteen components. Binding sets indices 0, 5, 10 and
 * 15 to 1, so it starts as an identity matrix.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class Mat4Param extends ParamBase
{

	public float[] components = new float[16];

	public static Mat4Param create(ZoneMessage chunk, Object args)
	{
		return new Mat4Param().bindMat4(chunk, args);
	}

	public final Mat4Param bindMat4(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		this.components[0] = 1.0F;
		this.components[5] = 1.0F;
		this.components[10] = 1.0F;
		this.components[15] = 1.0F;
		return this;
	}

}
