/*
 * Holds the registered Pausable objects and calls pause or start on each in list order; both loops
 * lock the class, so they do not interleave.
 */
package com.teltatra.rfnative.rflib;

import java.util.LinkedList;
import java.util.List;

public class PauseRegistry {
	public static List<Pausable> activeItems = new LinkedList<Pausable>();

	public static synchronized void pauseAll() {
		for (Pausable obj : activeItems) {
			obj.pause();
		}
	}

	public static synchronized void resumeAll() {
		for (Pausable obj : activeItems) {
			obj.start();
		}
	}

}
