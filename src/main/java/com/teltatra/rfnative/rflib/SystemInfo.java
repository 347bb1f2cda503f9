/*
 * The ActivityManager and MemoryInfo fields are set when the class loads, so MainActivity.instance
 * must exist before first use. isLowMemory always reports false, and fail throws its message as a
 * RuntimeException.
 */
package com.teltatra.rfnative.rflib;

import android.app.ActivityManager;

import com.teltatra.rfnative.MainActivity;

public class SystemInfo{
	static ActivityManager am = (ActivityManager) MainActivity.instance.getSystemService("activity");
	static ActivityManager.MemoryInfo    mi = new ActivityManager.MemoryInfo();

	public static Boolean isLowMemory() {
		return false;
	}

	public static void fail(String message){
		throw new RuntimeException(message);
	}
}
