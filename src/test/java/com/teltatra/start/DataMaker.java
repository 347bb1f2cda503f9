package com.teltatra.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Makes the game's data files: main(folder) runs {@link MakeData} (under Robolectric, where the
 * game's classes run) through JUnitCore. The folder is the first argument, src/main/expansion by
 * default; the start zips it into the expansion file.
 */
public final class DataMaker {
	private DataMaker() {
	}

	public static void main(String[] args) {
		// Set before JUnitCore runs, so MakeData reads the folder from data.out.
		System.setProperty("data.out", args.length > 0 ? args[0] : "src/main/expansion");
		// Only a default: a value given with -D is kept.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result result = new JUnitCore().run(MakeData.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("making the data failed: " + failure.getMessage());
			GameStart.printTrace(failure.getException());
		}
		// Exit code 0 or 1, and System.exit ends any threads still running.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
