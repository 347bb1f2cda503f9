/*
 * Keeps IndexTrigger references in an array that grows as add needs room, and counts the filled
 * prefix in size. create starts each pool on one shared zero-length array, which the first add
 * replaces before writing anything.
 */
package com.teltatra.pool;

public class IndexTriggerArrayPool {
	public com.teltatra.engine.view.sprite.IndexTrigger[] items = null;

	public int size = 0;

	final public int size() {
		return this.size;
	}

	final public com.teltatra.engine.view.sprite.IndexTrigger get(int index) {
		return items[index];
	}
	
	/**
	 * Grows only when full: at size 4 in a length-4 array, the next add moves to length 8 and
	 * returns 5.
	 */
	final public int add(com.teltatra.engine.view.sprite.IndexTrigger value) {
		if (this.size == items.length)
			ensureCapacity(this.size + 1);
		this.items[this.size] = value;
		return ++this.size;
	}
	
	static public com.teltatra.engine.view.sprite.IndexTrigger[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.engine.view.sprite.IndexTrigger[0];
	}
	
	static public IndexTriggerArrayPool create() {
		return (new IndexTriggerArrayPool()).reset();
	}
	
	final public IndexTriggerArrayPool reset() {
		this.items = emptyArray;
		return this;
	}

	// A non-positive capacity drops the contents and starts over with four slots.
	final public void resize(int newCapacity) {
		// An equal length means no copy is made.
		if (newCapacity != items.length) {
			if (newCapacity > 0) {
				com.teltatra.engine.view.sprite.IndexTrigger[] newArray = new com.teltatra.engine.view.sprite.IndexTrigger[newCapacity];
				if (this.size > 0) {
					for (int i = 0; i < this.size; i++)
						newArray[i] = this.items[i];
				}
				this.items = newArray;
			} else {
				this.items = new com.teltatra.engine.view.sprite.IndexTrigger[4];
				this.size = 0;
			}
		}
	}

	final public void ensureCapacity(int minCapacity) {
		// Nothing happens when the array already has minCapacity slots.
		if (items.length < minCapacity) {
			int newCapacity = (items.length == 0) ? 4 : items.length * 2;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			resize(newCapacity);
		}
	}
	
}
