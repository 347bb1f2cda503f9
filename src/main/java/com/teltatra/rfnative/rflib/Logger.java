/*
 * Forwards text to Android's Log, mapping level 0 to debug, 1 to info, 2 to warning and 3 to
 * error; other levels are dropped.
 */
package com.teltatra.rfnative.rflib;

import android.util.Log;

public class Logger {

	static String defaultTag = "Game";

	public static void log(String tag, int level, String text)
	{
		// A null tag falls back to "Game".
		if (tag == null)
			tag = defaultTag;

		switch (level)
		{
			case 0:
				Log.d(tag, text);
				break;
			case 1:
				Log.i(tag, text);
				break;
			case 2:
				Log.w(tag, text);
				break;
			case 3:
				Log.e(tag, text);
				break;
			default:
				break;
		}
	}

	public static void init()
	{
	}
}
