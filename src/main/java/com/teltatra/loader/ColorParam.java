/*
 * Color parameter holder with a four-float components array, which binding leaves at zero.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class ColorParam extends ParamBase
{

	public float[] components = new float[4];

	public static ColorParam create(ZoneMessage chunk, Object args)
	{
		return new ColorParam().bindColor(chunk, args);
	}

	public final ColorParam bindColor(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
