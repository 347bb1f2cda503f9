/*
 * Describes one size band by key, label, scale and inclusive width and height limits. It can test
 * whether a size falls inside the band and work out the factor that shrinks a surface to the
 * band's maximum.
 */
package com.teltatra.effects.scene;

public class EncodingProfile
{

	public int key;
	public String label;
	public float scale;
	public int minWidth;
	public int maxWidth;
	public int minHeight;
	public int maxHeight;

	public static EncodingProfile create(int key, String label, float scale, int minWidth, int maxWidth, int minHeight, int maxHeight)
	{
		return new EncodingProfile().withValues(key, label, scale, minWidth, maxWidth, minHeight, maxHeight);
	}

	public final EncodingProfile withValues(int key, String label, float scale, int minWidth, int maxWidth, int minHeight, int maxHeight) {
		this.key = key;
		this.label = label;
		this.scale = scale;
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
		this.minHeight = minHeight;
		this.maxHeight = maxHeight;
		return this;
	}

	/**
	 * All four bounds are inclusive, so 1280x720 fits a band of 640 to 1280 by 360 to 720.
	 */
	public final boolean fits(int w, int h) {
		return (w >= this.minWidth) && (w <= this.maxWidth) && (h >= this.minHeight) && (h <= this.maxHeight);
	}

	// Picks the scale that brings the surface within this profile's maximum size.
	public final double fitScale(int surfaceW, int surfaceH)
	{
		double wScale = (double) this.maxWidth / surfaceW;
		double hScale = (double) this.maxHeight / surfaceH;
		// The width ratio is the default, kept when only the width overflows.
		double result = wScale;
		// If both ratios are at least 1 the surface already fits and is never enlarged, so 1.0 is
		// returned.
		if (hScale >= 1.0D) {
			if (wScale >= 1.0D) {
				result = 1.0D;
			}
		} else if (wScale >= 1.0D) {
			// Only the height overflows, so the height ratio governs.
			result = hScale;
		} else if ((wScale > hScale) && (surfaceH * wScale <= this.maxHeight)) {
			result = wScale;
		} else if ((hScale > wScale) && (surfaceW * hScale <= this.maxWidth)) {
			result = hScale;
		} else if (!(wScale < hScale)) {
			// Example where both overflow: a 2000x1000 surface against a 1000x800 maximum gives
			// 0.5 and 0.8. No guarded branch applies and wScale is smaller, so 0.5 is kept, giving
			// 1000x500.
			result = hScale;
		}
		return result;
	}

}
