/*
 * Measures progress of the PumpRegistry trackers from a snapshot. For each tracker, init records
 * the tick count it would reach after its current size in further ticks. remaining then sums how
 * many ticks each tracker still lacks.
 */
package com.teltatra.pool;

public class Budget 
{

	public final int remaining()
	{
		int count = 0;
		for (int index = 0; index < PumpRegistry.trackerCount; ++index)
		{
			// Trackers already past their baseline add nothing. Example: sizes 3 and 2 at ticks 10
			// and 5 give baselines 13 and 7 and a total of 5. At ticks 12 and 7, remaining is 1
			// and fraction is (5-1)/5 = 0.8.
			if (PumpRegistry.tickCounts[index] < this.baselines[index])
				count += this.baselines[index] - PumpRegistry.tickCounts[index];
		}
		return count;
	}

	public final float fraction()
	{
		return this.total == 0 ? 1f : (float)(this.total - this.remaining()) / this.total; 
	}

	public final boolean isDone()
	{
		return this.total == 0 || this.remaining() == 0;
	}

	public static Budget create()
	{
		return new Budget().init();
	}

	public int[] baselines = new int[16];

	public int total = 0;

	public final Budget init()
	{
		for (int index = 0; index < PumpRegistry.trackerCount; ++index)
		{
			this.baselines[index] = PumpRegistry.tickCounts[index] + PumpRegistry.trackers[index].size;
			this.total += PumpRegistry.trackers[index].size;
		}
		return this;
	}
}
