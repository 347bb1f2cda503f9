/*
 * Keeps SequenceGroup references in a growable array, with the used count in size. Pools begin on
 * the one shared empty array through create and reset. Each add that finds the array full grows it
 * through ensureCapacity, which picks a size and hands it to resize.
 */
package com.teltatra.pool;

public class SequenceGroupArrayPool {
	public com.teltatra.game.entity.SequenceGroup[] items = null;

	public int size = 0;

	final public int size() {
		return this.size;
	}

	/**
	 * Checks only the array bounds, so index must be below size to read an added entry.
	 */
	final public com.teltatra.game.entity.SequenceGroup get(int index) {
		return items[index];
	}
	
	final public int add(com.teltatra.game.entity.SequenceGroup value) {
		if (this.size == items.length)
			ensureCapacity(this.size + 1);
		this.items[this.size] = value;
		return ++this.size;
	}
	
	static public com.teltatra.game.entity.SequenceGroup[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.game.entity.SequenceGroup[0];
	}
	
	static public SequenceGroupArrayPool create() {
		return (new SequenceGroupArrayPool()).reset();
	}
	
	final public SequenceGroupArrayPool reset() {
		this.items = emptyArray;
		return this;
	}

	// A non-positive capacity drops the contents and starts over with four slots.
	final public void resize(int newCapacity) {
		if (newCapacity != items.length) {
			if (newCapacity > 0) {
				com.teltatra.game.entity.SequenceGroup[] newArray = new com.teltatra.game.entity.SequenceGroup[newCapacity];
				if (this.size > 0) {
					for (int i = 0; i < this.size; i++)
						newArray[i] = this.items[i];
				}
				this.items = newArray;
			} else {
				this.items = new com.teltatra.game.entity.SequenceGroup[4];
				this.size = 0;
			}
		}
	}

	final public void ensureCapacity(int minCapacity) {
		if (items.length < minCapacity) {
			// ensureCapacity(3) on an empty array gives 4, and ensureCapacity(10) on length 4
			// gives 10, because doubling to 8 falls short.
			int newCapacity = (items.length == 0) ? 4 : items.length * 2;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			resize(newCapacity);
		}
	}
	
}
