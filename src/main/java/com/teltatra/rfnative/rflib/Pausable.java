package com.teltatra.rfnative.rflib;

/**
 * Something PauseRegistry stops while the app is paused and starts again on resume.
 */
public interface Pausable {
	/**
	 * Called when the app pauses.
	 */
	void pause();

	/**
	 * Also the resume call; there is no separate resume method.
	 */
	void start();
}
