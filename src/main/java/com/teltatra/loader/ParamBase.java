/*
 * Base for parameter holders: bind copies the chunk's tag as the name and keeps args as the value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class ParamBase
{

	public String name;
	public Object value;

	public final ParamBase bind(ZoneMessage chunk, Object args)
	{
		this.name = chunk.tag;
		this.value = args;
		return this;
	}

}
