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
 * or "frames 300" when there is none. The game's data comes from src/main/expansion (or the folder
 * in -Dstart.data).
 */
public final class GameStart {
	private GameStart() {
	}

	public static void main(String[] args) throws IOException {
		String script = "frames 300";
		if (args.length > 0 && args[0].equals("-")) {
			script = read(System.in);
		} else if (args.length > 0) {
			script = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		}
		System.setProperty("start.script", script);
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result result = new JUnitCore().run(StartSession.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("start failed: " + failure.getMessage());
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}
}
