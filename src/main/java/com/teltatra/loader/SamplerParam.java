/*
 * Sampler parameter holder with no extra storage; create binds the tag name and property value.
 */
package com.teltatra.loader;

import com.teltatra.pool.ZoneMessage;

public class SamplerParam extends ParamBase
{

	public static SamplerParam create(ZoneMessage chunk, Object args)
	{
		return new SamplerParam().bindSampler(chunk, args);
	}

	public final SamplerParam bindSampler(ZoneMessage chunk, Object args)
	{
		bind(chunk, args);
		return this;
	}

}
