/*
 * Holds Message references in an array that grows on add, with size counting the used slots. Pools
 * from create begin on the shared zero-length emptyArray and get their own four-slot array on the
 * first add.
 */
package com.teltatra.pool;

public class MessageArrayPool {
	public Message[] items = null;

	public int size = 0;

	final public int size() {
		return this.size;
	}

	final public Message get(int index) {
		return items[index];
	}
	
	final public int add(Message value) {
		if (this.size == items.length)
			ensureCapacity(this.size + 1);
		this.items[this.size] = value;
		return ++this.size;
	}
	
	static public Message[] emptyArray;
	
	public static void initEmptyArray() {
		// Needed before create, since reset copies whatever emptyArray holds at that time.
		emptyArray = new Message[0];
	}
	
	static public MessageArrayPool create() {
		return (new MessageArrayPool()).reset();
	}
	
	final public MessageArrayPool reset() {
		this.items = emptyArray;
		return this;
	}

	// A non-positive capacity drops the contents and starts over with four slots.
	final public void resize(int newCapacity) {
		if (newCapacity != items.length) {
			if (newCapacity > 0) {
				Message[] newArray = new Message[newCapacity];
				if (this.size > 0) {
					for (int i = 0; i < this.size; i++)
						newArray[i] = this.items[i];
				}
				this.items = newArray;
			} else {
				this.items = new Message[4];
				this.size = 0;
			}
		}
	}

	final public void ensureCapacity(int minCapacity) {
		if (items.length < minCapacity) {
			// Capacity steps go from 0 to 4, then 4 to 8, then 8 to 16.
			int newCapacity = (items.length == 0) ? 4 : items.length * 2;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			resize(newCapacity);
		}
	}
	
}
