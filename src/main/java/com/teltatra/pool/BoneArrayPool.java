/*
 * Holds Bone references in an array that grows on demand, with size marking the used prefix.
 * create and reset start on the shared empty array, add grows it through ensureCapacity, and clear
 * drops the entries but keeps the current array.
 */
package com.teltatra.pool;

import com.teltatra.anim.Bone;

public class BoneArrayPool {
	public Bone[] items = null;

	public int size = 0;

	final public int size() {
		return this.size;
	}

	final public Bone get(int index) {
		return items[index];
	}
	
	final public int add(Bone value) {
		if (this.size == items.length)
			ensureCapacity(this.size + 1);
		this.items[this.size] = value;
		return ++this.size;
	}
	
	static public Bone[] emptyArray;
	
	/**
	 * Call once before any create, since until then emptyArray is null and so would items be.
	 */
	public static void initEmptyArray() {
		emptyArray = new Bone[0];
	}
	
	static public BoneArrayPool create() {
		return (new BoneArrayPool()).reset();
	}
	
	final public void clear() {
		for (int i = 0; i < size; i++)
			items[i] = null;
		size = 0;
	}

	final public BoneArrayPool reset() {
		this.items = emptyArray;
		return this;
	}

	// A non-positive capacity drops the contents and starts over with four slots.
	final public void resize(int newCapacity) {
		if (newCapacity != items.length) {
			if (newCapacity > 0) {
				Bone[] newArray = new Bone[newCapacity];
				if (this.size > 0) {
					for (int i = 0; i < this.size; i++)
						newArray[i] = this.items[i];
				}
				this.items = newArray;
			} else {
				this.items = new Bone[4];
				this.size = 0;
			}
		}
	}

	final public void ensureCapacity(int minCapacity) {
		if (items.length < minCapacity) {
			// Zero length jumps to four instead of doubling, because doubling zero stays zero.
			int newCapacity = (items.length == 0) ? 4 : items.length * 2;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			resize(newCapacity);
		}
	}
	
}
