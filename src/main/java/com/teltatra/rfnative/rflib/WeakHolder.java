/*
 * Holds one object through a weak reference; get returns null before any set or once the object
 * has been collected.
 */
package com.teltatra.rfnative.rflib;

import java.lang.ref.WeakReference;

public class WeakHolder {
	WeakReference<Object> ref;

	public static WeakHolder create() {
		return new WeakHolder();
	}

	public Object set(Object value) {
		ref = new WeakReference<Object>(value);
		return value;
	}

	public Object get() {
		return ref == null ? null : ref.get();
	}

}
