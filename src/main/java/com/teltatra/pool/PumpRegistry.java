/*
 * Static registry of up to 16 ItemQueue trackers, each with a tick counter. pump calls update on
 * every tracker and counts each true result, and snapshot builds a Budget from the current counts.
 * initialize must run before register, pump or snapshot.
 */
package com.teltatra.pool;

import com.teltatra.effects.scene.ItemQueue;
import com.teltatra.rfnative.rflib.FrameTimer;

public class PumpRegistry 
{
	public static void initialize()
	{
		PumpRegistry.trackers = new ItemQueue[16];
		PumpRegistry.tickCounts = new int[16];
		PumpRegistry.trackerCount = 0;
	}

	public static void register(ItemQueue tracker)
	{
		// A 17th registration overflows the 16-slot array with ArrayIndexOutOfBoundsException.
		PumpRegistry.trackers[PumpRegistry.trackerCount++] = tracker;
	}

	// Steps all trackers repeatedly while any makes progress, for at most about 20 ms.
	public static void pump(boolean singleStep)
	{
		long deadline = 20 + FrameTimer.currentTimeMillis();
		while (true)
		{
			boolean progressed = false;
			for (int index = 0; index < PumpRegistry.trackerCount; ++index)
			{
				if (PumpRegistry.trackers[index].update())
				{
					progressed = true;
					++PumpRegistry.tickCounts[index];
				}
			}
			// The deadline is checked only between full passes, so a pass can run past it;
			// singleStep limits the call to one pass.
			if (progressed && !singleStep && FrameTimer.currentTimeMillis() < deadline)
				continue;
			break;
		}
	}

	public static Budget snapshot()
	{
		return Budget.create();
	}

	public static void reset()
	{
	}

	public static ItemQueue[] trackers;

	public static int[] tickCounts;

	public static int trackerCount;
}
