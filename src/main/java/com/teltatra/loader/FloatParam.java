/*
 * Float parameter holder with no extra storage; create binds the tag name and property value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class FloatParam extends ParamBase
{

	public static FloatParam create(ZoneMessage chunk, Object args)
	{
		return new FloatParam().bindFloat(chunk, args);
	}

	public final FloatParam bindFloat(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
