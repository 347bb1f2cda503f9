/*
 * Keeps Trigger references in a growable array whose used prefix is size long. remove uses indexOf
 * to find the first equal entry, then removeAt shifts the tail left. add grows the array through
 * ensureCapacity and resize. Pools from create share the zero-length emptyArray until their first
 * add.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.util.ObjectUtil;

public class TriggerArrayPool {
	public com.teltatra.stream.gate.Trigger[] items = null;

	public int size = 0;

	final public int size() {
		return this.size;
	}

	final public com.teltatra.stream.gate.Trigger get(int index) {
		return items[index];
	}
	
	/**
	 * Returns the new size, and an add into a full length-8 array first grows it to 16.
	 */
	final public int add(com.teltatra.stream.gate.Trigger value) {
		if (this.size == items.length)
			ensureCapacity(this.size + 1);
		this.items[this.size] = value;
		return ++this.size;
	}
	
	final public void remove(com.teltatra.stream.gate.Trigger value) {
		int index = indexOf(value, 0);
		if (index >= 0)
			removeAt(index);
	}
	
	/**
	 * Returns the first index from startIndex whose entry matches under ObjectUtil.equal, or -1.
	 */
	final public int indexOf(com.teltatra.stream.gate.Trigger value, int startIndex) {
		for (int i = startIndex; i < size; i++) {
			if (ObjectUtil.equal(items[i], value))
				return i;
		}
		return -1;
	}

	/**
	 * The freed last slot is nulled so the array holds no reference past size.
	 */
	final public void removeAt(int index) {
		this.size--;
		if (index < this.size) {
			for (int i = index; i < this.size; i++)
				this.items[i] = this.items[i + 1];
		}
		this.items[this.size] = null;
	}
	
	static public com.teltatra.stream.gate.Trigger[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.stream.gate.Trigger[0];
	}
	
	static public TriggerArrayPool create() {
		return (new TriggerArrayPool()).reset();
	}
	
	final public TriggerArrayPool reset() {
		this.items = emptyArray;
		return this;
	}

	// A non-positive capacity drops the contents and starts over with four slots.
	final public void resize(int newCapacity) {
		if (newCapacity != items.length) {
			if (newCapacity > 0) {
				com.teltatra.stream.gate.Trigger[] newArray = new com.teltatra.stream.gate.Trigger[newCapacity];
				if (this.size > 0) {
					for (int i = 0; i < this.size; i++)
						newArray[i] = this.items[i];
				}
				this.items = newArray;
			} else {
				this.items = new com.teltatra.stream.gate.Trigger[4];
				this.size = 0;
			}
		}
	}

	final public void ensureCapacity(int minCapacity) {
		if (items.length < minCapacity) {
			int newCapacity = (items.length == 0) ? 4 : items.length * 2;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			resize(newCapacity);
		}
	}
	
}
