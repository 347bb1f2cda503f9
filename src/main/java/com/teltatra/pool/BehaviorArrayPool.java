/*
 * Stores Behavior references in a growable array and counts the used slots in size. A pool from
 * create starts on the shared zero-length emptyArray, so the first add calls ensureCapacity and
 * resize to get its own four-slot array. clear empties the pool but keeps that capacity.
 */
package com.teltatra.pool;

public class BehaviorArrayPool {
	public com.teltatra.core.game.world.scene.entity.Behavior[] items = null;

	public int size = 0;

	final public int size() {
		return this.size;
	}

	final public com.teltatra.core.game.world.scene.entity.Behavior get(int index) {
		return items[index];
	}
	
	/**
	 * Returns the new count, so adding to an empty pool returns 1.
	 */
	final public int add(com.teltatra.core.game.world.scene.entity.Behavior value) {
		if (this.size == items.length)
			ensureCapacity(this.size + 1);
		this.items[this.size] = value;
		return ++this.size;
	}
	
	static public com.teltatra.core.game.world.scene.entity.Behavior[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.core.game.world.scene.entity.Behavior[0];
	}
	
	static public BehaviorArrayPool create() {
		return (new BehaviorArrayPool()).reset();
	}
	
	final public void clear() {
		// Nulls only the used slots so their references are released; the array length is
		// unchanged.
		for (int i = 0; i < size; i++)
			items[i] = null;
		size = 0;
	}

	final public BehaviorArrayPool reset() {
		this.items = emptyArray;
		return this;
	}

	// A non-positive capacity drops the contents and starts over with four slots.
	final public void resize(int newCapacity) {
		if (newCapacity != items.length) {
			if (newCapacity > 0) {
				com.teltatra.core.game.world.scene.entity.Behavior[] newArray = new com.teltatra.core.game.world.scene.entity.Behavior[newCapacity];
				if (this.size > 0) {
					for (int i = 0; i < this.size; i++)
						newArray[i] = this.items[i];
				}
				this.items = newArray;
			} else {
				this.items = new com.teltatra.core.game.world.scene.entity.Behavior[4];
				this.size = 0;
			}
		}
	}

	final public void ensureCapacity(int minCapacity) {
		if (items.length < minCapacity) {
			// Length 8 needing 9 grows to 16, while a request far above double, such as 40, is
			// used as is.
			int newCapacity = (items.length == 0) ? 4 : items.length * 2;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			resize(newCapacity);
		}
	}
	
}
