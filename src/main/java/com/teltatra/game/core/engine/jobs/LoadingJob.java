package com.teltatra.game.core.engine.jobs;

import com.teltatra.animation.Job;

/**
 * A job that loads resources: JobRunner starts it through onStart, which calls load, then updates
 * it until isFinished; success is reported by isSucceeded and onSuccess.
 */
public class LoadingJob extends Job {

	/**
	 * Null until attach. attach(null) clears it, and then neither hook is notified.
	 */
	public LoadingContext context;

	/**
	 * The context becomes the job's listener.
	 */
	public void attach(LoadingContext context) {
		this.context = context;
		// The listener is set even when context is null.
		setListener(context);
		if (context != null) {
			context.onJobAttached(this);
		}
	}

	/**
	 * Routed through load, so an override of load that calls super.load still reaches the base
	 * onStart.
	 */
	@Override
	public void onStart() {
		load();
	}

	/**
	 * Subclasses start their work first and then call this, which logs the start.
	 */
	public void load() {
		super.onStart();
	}

	/**
	 * JobRunner removes the job once it has finished, whether or not it succeeded.
	 */
	@Override
	public boolean isReady() {
		return isFinished();
	}

	/**
	 * Always false here. Subclasses that can succeed override it.
	 */
	public boolean isSucceeded() {
		return false;
	}

	/**
	 * The job's onComplete runs first, and only then does the context hear onJobFinished.
	 */
	public void onSuccess() {
		onComplete();
		if (context != null) {
			context.onJobFinished(this);
		}
	}
}
