/*
 * Placeholder platform hooks: creation and property lookup return null, and release does nothing.
 */
package com.teltatra.rfnative.rflib;

public class PlatformStub {
	public static Object createStub(String name, String extra) {
		return null;
	}

	public static void release(Object obj) {
	}

	public static Object getProperty(Object obj, String propertyName) {
		return null;
	}
}
