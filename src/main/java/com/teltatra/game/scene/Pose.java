/*
 * Holds post-effect settings that can be reset to defaults, copied, blended linearly or through a
 * middle pose, and then written into Bloom together. Lighting keeps an array of these and a single
 * output that it fills and applies each frame.
 */
package com.teltatra.game.scene;

import com.teltatra.bootstrap.profiling.Bloom;

/**
 * Seven values pushed together to Bloom by apply.
 */
public class Pose
{
	public static Pose create()
	{
		return new Pose().setIdentity();
	}
	public final Pose setIdentity()
	{
		blurScale = 2 ;
		threshold = 0;
		falloff = 0;
		bloomFactor = 0;
		brightness = 0;
		contrast = 0;
		colorWeight = 1;

		return this;

	}
	public float blurScale;
	public float threshold;
	public float falloff;
	public float bloomFactor;
	public float brightness;
	public float contrast;
	public float colorWeight;
	public final void apply()
	{
		Bloom.setBlurScale(blurScale);
		Bloom.setThreshold(threshold);
		Bloom.setFalloff(falloff);
		Bloom.setBloomFactor(bloomFactor);
		Bloom.setBrightness(brightness);
		Bloom.setContrast(contrast);
		Bloom.setColorWeight(colorWeight);
	}
	public final void lerp(float time, Pose a, Pose b)
	{
		// time is not clamped: 0 gives a, 1 gives b, and values outside that range extrapolate.
		// The target may be a or b itself, because each field reads both inputs before it is
		// written.
		blurScale = a.blurScale + (b.blurScale - a.blurScale) * time;
		threshold = a.threshold + (b.threshold - a.threshold) * time;
		falloff = a.falloff + (b.falloff - a.falloff) * time;
		bloomFactor = a.bloomFactor + (b.bloomFactor - a.bloomFactor) * time;
		brightness = a.brightness + (b.brightness - a.brightness) * time;
		contrast = a.contrast + (b.contrast - a.contrast) * time;
		colorWeight = a.colorWeight + (b.colorWeight - a.colorWeight) * time;

	}
	// First half blends a towards c, second half blends c towards b.
	public final void lerpThrough(float time, Pose a, Pose b, Pose c)
	{
		// time 0.25 gives t 0.5, halfway from a to c; time 0.75 gives t 1.5, halfway from c to b;
		// time 0.5 gives exactly c.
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
		blurScale = copy.blurScale;
		threshold = copy.threshold;
		falloff = copy.falloff;
		bloomFactor = copy.bloomFactor;
		brightness = copy.brightness;
		contrast = copy.contrast;
		colorWeight = copy.colorWeight;
	}
}
