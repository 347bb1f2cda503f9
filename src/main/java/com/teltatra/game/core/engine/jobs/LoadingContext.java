package com.teltatra.game.core.engine.jobs;

import com.teltatra.animation.Job;
import com.teltatra.animation.JobListener;

/**
 * Owner of loading jobs: a job attached to it reports here when it is attached and when it has
 * loaded, and the context also hears the job's onComplete and onFailure as its listener.
 * bootstrap/tables/scene/GameScene drives a context each frame: updateChildren once, updateGame per
 * fixed step, then onPause; update draws it.
 */
public class LoadingContext extends JobListener {

	public boolean enabled = true;

	/**
	 * Runs before the context creates its jobs.
	 */
	public void prepare() {
	}

	/**
	 * LoadingJob.attach calls this only when the context is not null. It is empty here for
	 * subclasses.
	 */
	public void onJobAttached(LoadingJob job) {
	}

	/**
	 * LoadingJob.onSuccess calls this after the job's own onComplete has run.
	 */
	public void onJobFinished(LoadingJob job) {
	}

	/**
	 * Called for every job of this context that completes.
	 */
	public void onChildLoaded(Job job) {
	}

	/**
	 * Forwards to onChildLoaded, so subclasses override that hook instead of this listener method.
	 */
	@Override
	public void onComplete(Job job) {
		onChildLoaded(job);
	}

	public void tick(float deltaTime) {
	}

	public void update() {
	}

	public void flush() {
	}

	public void onShow() {
	}

	public void onPause() {
	}

	/**
	 * Only this setter writes the flag within this class.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void updateChildren(float delta) {
	}

	/**
	 * One fixed step: advances the context's loading through tick.
	 */
	public void updateGame(float delta) {
		tick(delta);
	}
}
