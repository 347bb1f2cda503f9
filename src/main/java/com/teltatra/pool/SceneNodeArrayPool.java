/*
 * Stores SceneNode references in an array sized on demand, with size marking how many leading
 * slots hold entries. create hands out a pool that shares the zero-length emptyArray, and the
 * first add gives it a private array through ensureCapacity and resize.
 */
package com.teltatra.pool;

public class SceneNodeArrayPool {
	public com.teltatra.game.entity.SceneNode[] items = null;

	public int size = 0;

	final public int size() {
		return this.size;
	}

	final public com.teltatra.game.entity.SceneNode get(int index) {
		return items[index];
	}
	
	/**
	 * Returns the count after the append, so three adds to a new pool return 1, 2 and 3.
	 */
	final public int add(com.teltatra.game.entity.SceneNode value) {
		if (this.size == items.length)
			ensureCapacity(this.size + 1);
		this.items[size] = value;
		return ++size;
	}
	
	static public com.teltatra.game.entity.SceneNode[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.game.entity.SceneNode[0];
	}
	
	static public SceneNodeArrayPool create() {
		return (new SceneNodeArrayPool()).reset();
	}
	
	final public SceneNodeArrayPool reset() {
		this.items = emptyArray;
		return this;
	}

	// A non-positive capacity drops the contents and starts over with four slots.
	final public void resize(int newCapacity) {
		if (newCapacity != items.length) {
			if (newCapacity > 0) {
				com.teltatra.game.entity.SceneNode[] newArray = new com.teltatra.game.entity.SceneNode[newCapacity];
				// newCapacity must be at least size, since every used slot is copied.
				if (this.size > 0) {
					for (int i = 0; i < this.size; i++)
						newArray[i] = this.items[i];
				}
				this.items = newArray;
			} else {
				this.items = new com.teltatra.game.entity.SceneNode[4];
				this.size = 0;
			}
		}
	}

	final public void ensureCapacity(int minCapacity) {
		if (items.length < minCapacity) {
			// Adding to a full 16-slot array requests 17 and gets 32.
			int newCapacity = (items.length == 0) ? 4 : items.length * 2;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			resize(newCapacity);
		}
	}
	
}
