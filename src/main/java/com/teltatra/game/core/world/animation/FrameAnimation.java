package com.teltatra.game.core.world.animation;

import com.teltatra.anim.AnimationData;
import com.teltatra.animation.frame.AnimationPlayer;

/**
 * A frame player driven by numbered states: state n plays the set's animation n - 1 from its
 * start. started stays false until the first setState.
 */
public class FrameAnimation extends AnimationPlayer {
	public int state;
	public boolean started;

	public static FrameAnimation create(AnimationData data) {
		FrameAnimation animation = new FrameAnimation();
		animation.setAnimationData(data);
		return animation;
	}

	public final void setState(int state) {
		this.state = state;
		this.started = true;
		// States count from 1: state 1 selects animation 0, and state 3 selects animation 2.
		selectAnimation(state - 1);
		// update(0) applies the selected animation's first frame at once without advancing time.
		update(0);
	}

	/**
	 * dt is in seconds.
	 */
	public final void advance(float dt) {
		update(dt);
	}

	/**
	 * Seconds played of the current animation.
	 */
	public final float getProgress() {
		return getElapsedSeconds();
	}

	/**
	 * Length in seconds of the given animation; -1 means the current one.
	 */
	public final float getLength(int index) {
		// scale is read as milliseconds, so 1500 gives 1.5 seconds. Any negative index selects
		// animIndex.
		return getRig().scenes[index < 0 ? animIndex : index].scale * 0.001f;
	}
}
