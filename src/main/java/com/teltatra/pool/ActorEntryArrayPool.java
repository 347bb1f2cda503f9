/*
 * Keeps ActorEntry references in a growable array whose first size slots are in use. create points
 * a new pool at the shared zero-length emptyArray, and the first add grows it through
 * ensureCapacity and resize, starting at four. removeAt closes a gap by shifting later entries
 * left.
 */
package com.teltatra.pool;

public class ActorEntryArrayPool {
	public com.teltatra.game.scene.ActorEntry[] items = null;

	public int size = 0;

	final public int size() {
		return this.size;
	}

	final public com.teltatra.game.scene.ActorEntry get(int index) {
		return items[index];
	}
	
	final public int add(com.teltatra.game.scene.ActorEntry value) {
		if (this.size == items.length)
			ensureCapacity(this.size + 1);
		this.items[this.size] = value;
		return ++this.size;
	}
	
	static public com.teltatra.game.scene.ActorEntry[] emptyArray;
	
	/**
	 * Must run before create, because reset copies this field and add reads items.length.
	 */
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.game.scene.ActorEntry[0];
	}
	
	static public ActorEntryArrayPool create() {
		return (new ActorEntryArrayPool()).reset();
	}
	
	final public ActorEntryArrayPool reset() {
		this.items = emptyArray;
		return this;
	}

	// A non-positive capacity drops the contents and starts over with four slots.
	final public void resize(int newCapacity) {
		if (newCapacity != items.length) {
			if (newCapacity > 0) {
				com.teltatra.game.scene.ActorEntry[] newArray = new com.teltatra.game.scene.ActorEntry[newCapacity];
				if (this.size > 0) {
					for (int i = 0; i < this.size; i++)
						newArray[i] = this.items[i];
				}
				this.items = newArray;
			} else {
				this.items = new com.teltatra.game.scene.ActorEntry[4];
				this.size = 0;
			}
		}
	}

	final public void ensureCapacity(int minCapacity) {
		if (items.length < minCapacity) {
			// Lengths 0, 4 and 8 become 4, 8 and 16, while ensureCapacity(20) on length 4 takes
			// 20.
			int newCapacity = (items.length == 0) ? 4 : items.length * 2;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			resize(newCapacity);
		}
	}
	
	/**
	 * Index must be below size; removing index 1 of [a, b, c] leaves [a, c] with the freed last
	 * slot nulled.
	 */
	final public void removeAt(int index) {
		this.size--;
		if (index < this.size) {
			for (int i = index; i < this.size; i++)
				this.items[i] = this.items[i + 1];
		}
		this.items[this.size] = null;
	}
	
}
