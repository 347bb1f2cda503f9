/*
 * Boolean parameter holder with no extra storage; create binds the tag name and property value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class BoolParam extends ParamBase
{

	public static BoolParam create(ZoneMessage chunk, Object args)
	{
		return new BoolParam().bindBool(chunk, args);
	}

	public final BoolParam bindBool(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
