/*
 * Effect is one pooled playback slot whose audio is driven through AudioPlayer, keyed by the
 * Effect object itself. Its state is 0 when free, 1 when pending and 2 when running. EffectManager
 * sets the state after setup, and release returns the slot to 0.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.AudioPlayer;
import com.teltatra.rfnative.rflib.MathUtil;

public class Effect {
	public static Effect create() { return new Effect().init(); }
	public final Effect init() {
		return this;
	}

	public final void release() {
		AudioPlayer.stop(this);
		this.tag = null;
		this.state = 0 /*AVAILABLE*/;
	}
	public final float getProgress() { return this.progress; }
	public final float getOffsetX() { return this.offsetX; }
	public final float getOffsetY() { return this.offsetY; }
	public final float setProgress(float value) {
		// Progress is clamped to 0..1, and the volume is pushed only when the clamped value
		// changes. For example, 1.4 and then 2.0 both clamp to 1, so the second call sends
		// nothing. The raw argument, not the clamped value, is returned.
		this.progress = MathUtil.maxFloat(0.0f, MathUtil.minFloat(1.0f, value));
		if (this.progress != this.lastProgress) {
			this.lastProgress = this.progress;
			AudioPlayer.setVolume(this, this.progress * EffectManager.getEffectiveSpeed());
		}
		return value;
	}
	public final float setOffsetX(float value) {
		if (this.offsetX != value) {
			this.offsetX = value;
			AudioPlayer.updateVolume(this);
		}
		return value;
	}
	public final float setOffsetY(float value) {
		if (this.offsetY != value) {
			this.offsetY = value;
			AudioPlayer.setRate(this, this.offsetY);
		}
		return value;
	}
	public final void setup(float progressVal, float speedX, float speedY) {
		progressVal = MathUtil.maxFloat(0.0f, MathUtil.minFloat(1.0f, progressVal));
		progress = progressVal;
		lastProgress = progressVal;
		offsetX = speedX;
		offsetY = speedY;
		AudioPlayer.play(this, progressVal * EffectManager.getEffectiveSpeed());
	}
	public EffectRecord record;
	public int id;
	public int state;
	public float progress;
	public float lastProgress;
	public float offsetX;
	public float offsetY;
	public Object tag;
}
