/*
 * Task whose success check builds a UniformSetBuilder from its payload and publishes it in a
 * static slot; setup forwards all four arguments to bind.
 */
package com.teltatra.loader;

import com.teltatra.pool.Message;
import com.teltatra.pool.ZoneListMessage;
import com.teltatra.tasks.BoundErrorTask;
import com.teltatra.tasks.ChainTask;
import com.teltatra.tasks.ValueTask;

public class UniformBuildTask extends BoundErrorTask
{

	public static UniformBuildTask create(ChainTask done, ValueTask edited, Message props, int changes)
	{
		return new UniformBuildTask().setup(done, edited, props, changes);
	}

	/**
	 * payload must be a ZoneListMessage; the builder goes into quaternaryBatch, and this always
	 * reports success.
	 */
	@Override
	public boolean isOk()
	{
		// Each call replaces the previous quaternaryBatch builder.
		UniformSetBuilder.quaternaryBatch = UniformSetBuilder.create((ZoneListMessage)this.data);
		return true;
	}

	public final UniformBuildTask setup(ChainTask done, ValueTask edited, Message props, int changes)
	{
		bind(done, edited, props, changes);
		return this;
	}

}
