package com.teltatra.game.scene;

import com.teltatra.bootstrap.profiling.Profiler;

/**
 * Seven values pushed together to Profiler by apply.
 */
public class Pose
{
	public static Pose create()
	{
		return new Pose().setIdentity();
	}
	public final Pose setIdentity()
	{
		component0 = 2 ;
		component1 = 0;
		component2 = 0;
		component3 = 0;
		component4 = 0;
		component5 = 0;
		component6 = 1;

		return this;

	}
	public float component0;
	public float component1;
	public float component2;
	public float component3;
	public float component4;
	public float component5;
	public float component6;
	public final void apply()
	{
		Profiler.setGamma(component0);
		Profiler.setDepthNear(component1);
		Profiler.setDepthFar(component2);
		Profiler.setDepthRange(component3);
		Profiler.setLightAmbient(component4);
		Profiler.setLightDiffuse(component5);
		Profiler.setLightSpecular(component6);
	}
	/**
	 * Time 0 gives a and 1 gives b, with no clamping. This may be a or b, since each component
	 * reads both inputs before it is written.
	 */
	public final void lerp(float time, Pose a, Pose b)
	{
		component0 = a.component0 + (b.component0 - a.component0) * time;
		component1 = a.component1 + (b.component1 - a.component1) * time;
		component2 = a.component2 + (b.component2 - a.component2) * time;
		component3 = a.component3 + (b.component3 - a.component3) * time;
		component4 = a.component4 + (b.component4 - a.component4) * time;
		component5 = a.component5 + (b.component5 - a.component5) * time;
		component6 = a.component6 + (b.component6 - a.component6) * time;

	}
	// First half blends a towards c, second half blends c towards b.
	public final void lerpThrough(float time, Pose a, Pose b, Pose c)
	{
		// Time 0.25 lands halfway between a and c, time 0.5 lands exactly on c, and time 0.75
		// lands halfway between c and b.
		float t = time * 2;
		if (t < 1)
		{
			lerp(t, a, c);
		}
		else
		{
			lerp(t - 1, c, b);
		}
	}
	public final void copyFrom(Pose copy)
	{
		component0 = copy.component0;
		component1 = copy.component1;
		component2 = copy.component2;
		component3 = copy.component3;
		component4 = copy.component4;
		component5 = copy.component5;
		component6 = copy.component6;
	}
}
