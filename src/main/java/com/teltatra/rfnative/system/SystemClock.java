/*
 * Each getter reads one field of local time from a fresh Calendar; hours run 0 to 23.
 */
package com.teltatra.rfnative.system;

import java.util.Calendar;

/**
 * The device's local wall-clock time.
 */
public class SystemClock {
	public static int getHours() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinutes() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	public static int getSeconds() {
		return Calendar.getInstance().get(Calendar.SECOND);
	}
}
