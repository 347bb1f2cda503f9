/*
 * Tracks a blend from one integer index to another. switchTo starts a transition only once the
 * previous one has settled at time 1, and it resets time and weight to 0. advance then moves time
 * forward each frame and takes weight from the easing curve until both reach 1. Callers poll
 * isBlending, isActive and isSettledAt, and Lighting reads the indices and time.
 */
package com.teltatra.game.scene;

import com.teltatra.animation.core.Timing;
import com.teltatra.animation.Easing;
import com.teltatra.animation.Easings;

public class ActorState
{
	public float rate;
	public int transitions;
	public int currentIndex;
	public int previousIndex;
	public float time;
	public float weight;
	public Easing curve;
	public float overrideRate;

	public final int getTransitions()
	{
		return transitions;
	}

	public final int getCurrentIndex()
	{
		return currentIndex;
	}

	public final int getPreviousIndex()
	{
		return previousIndex;
	}

	public final float getTime()
	{
		return time;
	}

	public final float getWeight()
	{
		return weight;
	}

	public final boolean isBlending()
	{
		return getCurrentIndex() != getPreviousIndex() && getTime() < 1;
	}
	
	public final boolean isIncreasing()
	{
		return getCurrentIndex() > getPreviousIndex();
	}

	public final float getOverrideRate()
	{
		return overrideRate;
	}

	public final float setOverrideRate(float overrideRate)
	{
		this.overrideRate = overrideRate;
		return overrideRate;
	}

	public final boolean advance(Timing timing)
	{
		if (isBlending())
		{
			float oldTime = time;
			// A positive overrideRate replaces rate for this transition: with delta 0.1 and rate
			// 2, time goes from 0 to 0.2.
			time = oldTime + timing.getDelta() * (overrideRate > 0 ? overrideRate : rate);
			weight = curve.apply(time);
			// Clamps any overshoot and clears the override, so advance returns true only on the
			// step that ends the blend.
			if (time >= 1)
			{
				time = 1;
				weight = 1;
				overrideRate = 0f;
				return true;
			}

		}
		return false;
	}

	public final boolean switchTo(int to)
	{
		// A request made during a blend is refused, so the caller must retry after advance settles
		// time at 1.
		if (currentIndex != to && time == 1)
		{
			previousIndex = currentIndex;
			currentIndex = to;
			time = 0;
			weight = 0;
			transitions++;
			return true;
		}
		return false;
	}

	public final boolean isSettledAt(int index)
	{
		return index == getCurrentIndex() && time == 1;
	}

	public final boolean isActive(int index)
	{
		// An index of -1 matches any state, and the previous index still counts while the blend
		// runs.
		return index == getCurrentIndex()
				|| index == -1
				|| (time < 1
				&& getPreviousIndex() == index);

	}

	public static ActorState create(int index, float rate)
	{
		return new ActorState().init(index, rate);
	}

	public final ActorState init(int index, float rate)
	{
		this.rate = rate;
		overrideRate = 0f;
		transitions = 0;
		currentIndex = index;
		previousIndex = index;
		time = 1;
		weight = 1;
		curve = Easings.createCubic(0);
		return this;
	}
}
