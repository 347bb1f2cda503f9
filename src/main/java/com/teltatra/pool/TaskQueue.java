/*
 * Ring buffer of PendingPurchaseTask values. add appends at tail and resizes a full array, peek
 * and poll read at head, and indices wrap modulo slots.length. init shares the zero-length
 * emptyArray, so initEmpty must run first; the first add then grows the array to 4 slots.
 */
package com.teltatra.pool;

import com.teltatra.purchase.PendingPurchaseTask;

public class TaskQueue 
{

	public final int getSize()
	{
		return size;
	}

	public final void add(PendingPurchaseTask value)
	{
		if (size == slots.length)
		{
			// Doubles the capacity but grows by at least 4, so 0 becomes 4 and 4 becomes 8.
			int newSize = slots.length * 200 / 100;
			if (newSize < slots.length + 4)
				newSize = slots.length + 4;
			resize(newSize);
		}

		slots[tail] = value;
		tail = (tail + 1) % slots.length;
		size++;
	}

	public final void resize(int newSize)
	{
		PendingPurchaseTask[] newArray = new PendingPurchaseTask[newSize];

		// unwrap the ring into the front of the new array
		if (size > 0)
		{
			if (head < tail)
			{
				for (int i = 0; i < size; i++)
					newArray[i] = slots[head + i];
			}
			else
			{
				int firstPart = slots.length - head;
				for (int i = 0; i < firstPart; i++)
					newArray[i] = slots[head + i];
					
				for (int i = 0; i < tail; i++)
					newArray[i + firstPart] = slots[i];
			}
		}

		slots = newArray; 
		head = 0;
		// Tail wraps to 0 when the copy fills the new array exactly.
		tail = (size == newSize) ? 0 : size;
	}

	public static void initEmpty()
	{
		emptyArray = new PendingPurchaseTask[0];
	}

	public static TaskQueue create()
	{
		return new TaskQueue().init();
	}

	public static PendingPurchaseTask[] emptyArray;

	public PendingPurchaseTask[] slots;

	public int head;

	public int tail;

	public int size;

	public final TaskQueue init()
	{
		this.slots = emptyArray;
		return this;
	}
	public final PendingPurchaseTask peek()
	{
		return slots[head];
	}

	public final PendingPurchaseTask poll()
	{
		PendingPurchaseTask result = slots[head];
		// Clearing the vacated slot drops the queue's reference to the returned task.
		slots[head] = null; 
		head = (head + 1) % slots.length;
		size--;
		return result;
	}
}
