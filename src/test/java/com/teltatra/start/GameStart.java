package com.teltatra.start;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the game under Robolectric: main(script) runs {@link StartSession} through JUnitCore.
 * The script is the file named by the first argument, or standard input when the argument is "-",
 * or {@link #DEFAULT_SCRIPT} when there is none. The game's data comes from src/main/expansion (or the folder
 * in -Dstart.data).
 */
public final class GameStart {
	private GameStart() {
	}

	/** Loads, then shows the first screen with its items. */
	static final String DEFAULT_SCRIPT = "frames 240\nshow\n";

	public static void main(String[] args) throws IOException {
		String script = DEFAULT_SCRIPT;
		// "-" reads the script from standard input.
		if (args.length > 0 && args[0].equals("-")) {
			script = read(System.in);
		} else if (args.length > 0) {
			script = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		}
		// JUnitCore takes a class, not arguments, so the script reaches StartSession through a
		// system property.
		System.setProperty("start.script", script);
		// Only a default: a value given with -D is kept.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result result = new JUnitCore().run(StartSession.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("start failed: " + failure.getMessage());
			printTrace(failure.getException());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The failure's causes, each with the game's and the start's frames only. */
	static void printTrace(Throwable t) {
		for (; t != null; t = t.getCause()) {
			System.out.println(t == null ? "" : "  " + t);
			for (StackTraceElement e : t.getStackTrace()) {
				// && binds before ||. This keeps game frames outside the start package, plus
				// StartSession's frames.
				if (e.getClassName().startsWith("com.teltatra.") && !e.getClassName().startsWith("com.teltatra.start.")
						|| e.getClassName().startsWith("com.teltatra.start.StartSession")) {
					System.out.println("    at " + e);
				}
			}
		}
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads until the end of input.
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}
}
