/*
 * logVerbose, logInfo and logWarning each forward to Logger with the same level argument 1; fatal
 * hands the message to SystemInfo.fail.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.Logger;
import com.teltatra.rfnative.rflib.SystemInfo;

public class ErrorReporter {
	public static void logVerbose(String tag, String message) {
		Logger.log(message, 1, tag);
	}
	public static void logInfo(String tag, String message) {
		Logger.log(message, 1, tag);
	}
	public static void logWarning(String tag, String message) {
		Logger.log(message, 1, tag);
	}
	public static void fatal(String message) { SystemInfo.fail(message); }
}
