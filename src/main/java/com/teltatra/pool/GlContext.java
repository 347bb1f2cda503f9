package com.teltatra.pool;

import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.threading.BackgroundRunner;

/**
 * Binds the runtime to the GL thread that initializes it: tasks finished elsewhere are queued for
 * this thread, and the GL drawing state is set up on it.
 */
public class GlContext {
	public static void create() {
		// The calling thread becomes the main thread, so create must run on the GL thread, before
		// Display2 setup.
		BackgroundRunner.mainThread = Thread.currentThread();
		Display2.ensureInitialized();
	}
}
