/*
 * Stores int values in a growable array, with size counting the used prefix. add, setAt and get
 * address slots directly. remove finds the first match through indexOf, then removeAt shifts later
 * values left. removeAt and clear reset freed slots to zero.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.util.NumberFormat;

public class IntArrayPool {
	public int[] items = null;

	public int size = 0;

	final public int size() {
		return this.size;
	}

	final public int get(int index) {
		return items[index];
	}
	
	final public int add(int value) {
		if (this.size == items.length)
			ensureCapacity(this.size + 1);
		this.items[this.size] = value;
		return ++this.size;
	}
	
	/**
	 * Writes without checking size and returns the stored value, so setAt(7, 2) returns 7.
	 */
	final public int setAt(int value, int index) {
		return this.items[index] = value;
	}
	
	/**
	 * Removes only the first equal value; an absent value leaves the pool unchanged.
	 */
	final public void remove(int value) {
		int index = indexOf(value, 0);
		if (index >= 0)
			removeAt(index);
	}
	
	/**
	 * Searches from startIndex up to size and returns -1 when nothing matches.
	 */
	final public int indexOf(int value, int startIndex) {
		for (int i = startIndex; i < size; i++) {
			if (NumberFormat.equal(items[i], value))
				return i;
		}
		return -1;
	}

	final public void removeAt(int index) {
		this.size--;
		if (index < this.size) {
			for (int i = index; i < this.size; i++)
				this.items[i] = this.items[i + 1];
		}
		// Zeroes the vacated last slot, so removeAt(0) on [3, 5, 9] leaves [5, 9].
		this.items[this.size] = 0;
	}
	
	static public int[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new int[0];
	}
	
	static public IntArrayPool create() {
		return (new IntArrayPool()).reset();
	}
	
	final public void clear() {
		for (int i = 0; i < size; i++)
			items[i] = 0;
		size = 0;
	}

	final public IntArrayPool reset() {
		this.items = emptyArray;
		return this;
	}

	// A non-positive capacity drops the contents and starts over with four slots.
	final public void resize(int newCapacity) {
		if (newCapacity != items.length) {
			if (newCapacity > 0) {
				int[] newArray = new int[newCapacity];
				if (this.size > 0) {
					for (int i = 0; i < this.size; i++)
						newArray[i] = this.items[i];
				}
				this.items = newArray;
			} else {
				this.items = new int[4];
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
