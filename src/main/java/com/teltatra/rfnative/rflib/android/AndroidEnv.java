package com.teltatra.rfnative.rflib.android;

import android.content.Context;

import com.teltatra.rfnative.MainActivity;

/**
 * The Android environment the library runs in: the activity context it was created with. It is
 * rebuilt on start and on every resume.
 */
public class AndroidEnv {
	public static AndroidEnv instance;

	public Context context;

	public static AndroidEnv create() {
		AndroidEnv env = new AndroidEnv();
		// Captures whatever MainActivity.instance holds right now. A later activity needs a new
		// env to be seen here.
		env.context = MainActivity.instance;
		return env;
	}
}
