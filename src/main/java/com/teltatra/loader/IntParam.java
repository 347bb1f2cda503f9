/*
 * Int parameter holder with no extra storage; create binds the tag name and property value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class IntParam extends ParamBase
{

	public static IntParam create(ZoneMessage chunk, Object args)
	{
		return new IntParam().bindInt(chunk, args);
	}

	public final IntParam bindInt(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
