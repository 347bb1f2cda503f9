/*
 * Tracks a progress value that advance moves toward 1, or toward 0 when reversed, by rate times
 * delta, clamping at that end. Each call also adds the raw and progress-scaled deltas both to
 * lifetime totals and to elapsed counters that resetElapsed clears.
 */
package com.teltatra.animation.core;

public class Timing {

	public double totalTime;
	public double effectiveTotal;

	public float progress;

	public float rate;
	public float delta;
	public float effectiveDelta;
	public float elapsed;
	public float effectiveElapsed;
	public boolean reversed;

	public Timing() { }

	public static Timing create(
			float rate) {
		return new Timing().init(rate);
	}

	public final Timing init(
			float rate) {
		this.reversed = false;
		this.progress = 0f;
		this.rate = rate;
		return this;
	}

	public final void advance(
			float delta) {
		if(this.reversed) {
			if(this.progress > 0f) {
				this.progress -= this.rate * delta;
				if(this.progress < 0f) {
					this.progress = 0f;
				}
			}
		} else if(this.progress < 1f) {
			this.progress += this.rate * delta;
			if(this.progress > 1f) {
				this.progress = 1f;
			}
		}
		this.delta = delta;
		// Scales delta by the updated progress: with rate 2, progress 0.25 and delta 0.25,
		// progress becomes 0.75 and effectiveDelta 0.1875.
		this.effectiveDelta = this.progress * delta;
		this.totalTime += this.delta;
		this.effectiveTotal += this.effectiveDelta;
		this.elapsed += this.delta;
		this.effectiveElapsed += this.effectiveDelta;
	}

	public final double getTotalTime() {
		return totalTime;
	}

	public final float getProgress() {
		return progress;
	}

	public final float getEffectiveDelta() {
		return effectiveDelta;
	}

	public final float getDelta() {
		return delta;
	}

	public final float getEffectiveElapsed() {
		return effectiveElapsed;
	}

	public final float getElapsed() {
		return elapsed;
	}

	public final void resetElapsed() {
		this.elapsed = 0f;
		this.effectiveElapsed = 0f;
	}

	public final boolean isAtStart() {
		return progress == 0f;
	}

}
