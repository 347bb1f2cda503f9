/*
 * Double parameter holder with no extra storage; create binds the tag name and property value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class DoubleParam extends ParamBase
{

	public static DoubleParam create(ZoneMessage chunk, Object args)
	{
		return new DoubleParam().bindDouble(chunk, args);
	}

	public final DoubleParam bindDouble(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
