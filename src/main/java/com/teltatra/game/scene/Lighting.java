/*
 * Keeps five pose slots, each holding current, from and to samples. setKey either snaps a slot's
 * current sample or starts a timed blend toward a new key. apply advances those blends, chooses
 * slot 0 or 2 from the actor's indices, and blends between them through slot 4 while the actor is
 * blending. While timing progress is below 1 it then mixes in slot 1 or 3, and finally pushes the
 * result to Bloom.
 */
package com.teltatra.game.scene;

import com.teltatra.animation.core.Timing;

//for lerping between different keys
public class Lighting
{
	public static Lighting create()
	{
		return new Lighting().reset();
	}
	public final Lighting reset()
	{
		samples = new Pose[5 * 3];
		for (int i = 0;i < samples.length; i++)
		{
			samples[i] = Pose.create();
		}
		progress = new float[5];
		speeds = new float[5];
		output = Pose.create();
		return this;
	}
	
	public Pose output;
	public Pose[] samples;//triples of [current, from, to] per state
	public float[] progress;
	public float[] speeds;
	public final Pose getSample(int state, int blend)
	{
		return samples[(state * 3) + blend];
	}
	public final void setKey(int state, Pose pose, float ms)
	{
		int baseIndex = (state * 3);
		// ms is a rate per unit of delta, not a duration: 0.5 with delta 1 reaches the key after
		// two apply calls, starting from the old current sample.
		if (ms > 0)
		{
			samples[baseIndex+1].copyFrom(samples[baseIndex]);
			samples[baseIndex+2].copyFrom(pose);
			progress[state] = 0;
			speeds[state] = ms;
		}
		else
		{
			samples[baseIndex+0].copyFrom(pose);
			speeds[state] = 0;
		}
	}
	
	public final void apply(Timing timing, ActorState actor)
	{
		float delta = timing.getDelta();
		for (int state = 0; state < progress.length; state++)
		{
			if (speeds[state] > 0)
			{
				progress[state] += speeds[state] * delta;
				if (progress[state] >= 1)
				{
					progress[state] = 1;
					speeds[state] = 0;
				}
				int baseIndex = state * 3;
				samples[baseIndex + 0].lerp(progress[state], samples[baseIndex + 1], samples[baseIndex + 2]);
			}
		}
		// Any nonzero actor index maps to slot 2, so only index 0 uses slot 0.
		int previousState = actor.getPreviousIndex() == 0 ? 0 :2;
		int currentState = actor.getCurrentIndex() == 0 ? 0 :2;
		if (actor.isBlending())
		{
			output.lerpThrough(actor.getTime(), getSample(previousState, 0), getSample(currentState, 0), getSample(4, 0));
		}
		else
		{
			
			output.copyFrom(getSample(currentState, 0));
		}
		if (timing.getProgress() < 1)
		{
			int dayNight = actor.getCurrentIndex() == 0 ? 1 : 3;
			// Progress 0 gives the slot 1 or 3 sample alone, and values near 1 give mostly the
			// blended output.
			output.lerp(timing.getProgress(), getSample(dayNight, 0), output);
		}
		output.apply();
	}
}
