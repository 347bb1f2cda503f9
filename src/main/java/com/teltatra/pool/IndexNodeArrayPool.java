/*
 * Collects IndexNode references in a resizable array whose used part is the first size slots. A
 * new pool from create shares the zero-length emptyArray until its first add, when ensureCapacity
 * and resize swap in its own array of at least four slots.
 */
package com.teltatra.pool;

public class IndexNodeArrayPool {
	public com.teltatra.game.entity.IndexNode[] items = null;

	public int size = 0;

	final public int size() {
		return this.size;
	}

	final public com.teltatra.game.entity.IndexNode get(int index) {
		return items[index];
	}
	
	final public int add(com.teltatra.game.entity.IndexNode value) {
		if (this.size == items.length)
			ensureCapacity(this.size + 1);
		this.items[this.size] = value;
		return ++this.size;
	}
	
	static public com.teltatra.game.entity.IndexNode[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.game.entity.IndexNode[0];
	}
	
	/**
	 * A new pool has size 0, so pairing it with the empty array gives a valid empty pool.
	 */
	static public IndexNodeArrayPool create() {
		return (new IndexNodeArrayPool()).reset();
	}
	
	final public IndexNodeArrayPool reset() {
		this.items = emptyArray;
		return this;
	}

	// A non-positive capacity drops the contents and starts over with four slots.
	final public void resize(int newCapacity) {
		if (newCapacity != items.length) {
			if (newCapacity > 0) {
				com.teltatra.game.entity.IndexNode[] newArray = new com.teltatra.game.entity.IndexNode[newCapacity];
				if (this.size > 0) {
					// Copies only the used slots, and the rest of the new array stays null.
					for (int i = 0; i < this.size; i++)
						newArray[i] = this.items[i];
				}
				this.items = newArray;
			} else {
				this.items = new com.teltatra.game.entity.IndexNode[4];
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
