/*
 * Starts slot loads and saves on Background.executor and returns at once; results reach the job
 * through its retry or fail methods.
 */
package com.teltatra.rfnative.rflib;

import com.teltatra.pool.NamedJob;
import com.teltatra.pool.NamedTask;

public class SlotStorage {
	public static void loadSlotAsync(NamedJob job) {
		Background.executor.submit(new LoadSlotTask(job));
	}

	public static void saveSlotAsync(NamedTask job) {
		Background.executor.submit(new SaveSlotTask(job));
	}
}
