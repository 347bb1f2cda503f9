/*
 * Stores WeightedTrigger references in an array grown on demand, with size counting the filled
 * slots. create starts each pool on the shared zero-length emptyArray. add calls ensureCapacity
 * only when the array is full, and ensureCapacity doubles the array or starts it at four.
 */
package com.teltatra.pool;

public class WeightedTriggerArrayPool {
	public com.teltatra.game.entity.WeightedTrigger[] items = null;

	public int size = 0;

	final public int size() {
		return this.size;
	}

	final public com.teltatra.game.entity.WeightedTrigger get(int index) {
		return items[index];
	}
	
	final public int add(com.teltatra.game.entity.WeightedTrigger value) {
		if (this.size == items.length)
			ensureCapacity(this.size + 1);
		this.items[this.size] = value;
		return ++this.size;
	}
	
	static public com.teltatra.game.entity.WeightedTrigger[] emptyArray;
	
	/**
	 * Run this before create so reset has a non-null array to store.
	 */
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.game.entity.WeightedTrigger[0];
	}
	
	static public WeightedTriggerArrayPool create() {
		return (new WeightedTriggerArrayPool()).reset();
	}
	
	final public WeightedTriggerArrayPool reset() {
		this.items = emptyArray;
		return this;
	}

	// A non-positive capacity drops the contents and starts over with four slots.
	final public void resize(int newCapacity) {
		if (newCapacity != items.length) {
			if (newCapacity > 0) {
				com.teltatra.game.entity.WeightedTrigger[] newArray = new com.teltatra.game.entity.WeightedTrigger[newCapacity];
				// Copies the used slots in order, and slots from size onward start null.
				if (this.size > 0) {
					for (int i = 0; i < this.size; i++)
						newArray[i] = this.items[i];
				}
				this.items = newArray;
			} else {
				this.items = new com.teltatra.game.entity.WeightedTrigger[4];
				this.size = 0;
			}
		}
	}

	final public void ensureCapacity(int minCapacity) {
		if (items.length < minCapacity) {
			// After resize(2), a pool needing 3 slots doubles to 4.
			int newCapacity = (items.length == 0) ? 4 : items.length * 2;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			resize(newCapacity);
		}
	}
	
}
