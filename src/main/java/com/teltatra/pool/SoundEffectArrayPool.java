/*
 * Manages SoundEffect references in a growable array, with size counting the used prefix. add
 * appends. remove finds the first equal entry with indexOf and hands its position to removeAt,
 * which shifts later entries left. clear empties the pool without shrinking it. New pools from
 * create start on the shared zero-length emptyArray.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.util.ObjectUtil;

public class SoundEffectArrayPool {
	public com.teltatra.game.entity.SoundEffect[] items = null;

	public int size = 0;

	final public int size() {
		return this.size;
	}

	final public com.teltatra.game.entity.SoundEffect get(int index) {
		return items[index];
	}
	
	final public int add(com.teltatra.game.entity.SoundEffect value) {
		if (this.size == items.length)
			ensureCapacity(this.size + 1);
		this.items[this.size] = value;
		return ++this.size;
	}
	
	/**
	 * Only the first equal entry is removed, and a missing value changes nothing.
	 */
	final public void remove(com.teltatra.game.entity.SoundEffect value) {
		int index = indexOf(value, 0);
		if (index >= 0)
			removeAt(index);
	}
	
	/**
	 * Compares with ObjectUtil.equal over indexes startIndex to size - 1 and returns -1 if none
	 * matches.
	 */
	final public int indexOf(com.teltatra.game.entity.SoundEffect value, int startIndex) {
		for (int i = startIndex; i < size; i++) {
			if (ObjectUtil.equal(items[i], value))
				return i;
		}
		return -1;
	}

	/**
	 * Index must be below size; removing index 0 of [a, b, c] gives [b, c] and nulls the old third
	 * slot.
	 */
	final public void removeAt(int index) {
		this.size--;
		if (index < this.size) {
			for (int i = index; i < this.size; i++)
				this.items[i] = this.items[i + 1];
		}
		this.items[this.size] = null;
	}
	
	final public void clear() {
		for (int i = 0; i < size; i++)
			items[i] = null;
		size = 0;
	}

	static public com.teltatra.game.entity.SoundEffect[] emptyArray;
	
	public static void initEmptyArray() {
		emptyArray = new com.teltatra.game.entity.SoundEffect[0];
	}
	
	static public SoundEffectArrayPool create() {
		return (new SoundEffectArrayPool()).reset();
	}
	
	final public SoundEffectArrayPool reset() {
		this.items = emptyArray;
		return this;
	}

	// A non-positive capacity drops the contents and starts over with four slots.
	final public void resize(int newCapacity) {
		if (newCapacity != items.length) {
			if (newCapacity > 0) {
				com.teltatra.game.entity.SoundEffect[] newArray = new com.teltatra.game.entity.SoundEffect[newCapacity];
				if (this.size > 0) {
					for (int i = 0; i < this.size; i++)
						newArray[i] = this.items[i];
				}
				this.items = newArray;
			} else {
				this.items = new com.teltatra.game.entity.SoundEffect[4];
				this.size = 0;
			}
		}
	}

	/**
	 * Grows only when short, so length 4 needing 5 becomes 8.
	 */
	final public void ensureCapacity(int minCapacity) {
		if (items.length < minCapacity) {
			int newCapacity = (items.length == 0) ? 4 : items.length * 2;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			resize(newCapacity);
		}
	}
	
}
