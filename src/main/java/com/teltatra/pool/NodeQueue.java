/*
 * Ring buffer of PayloadHandler values. add grows the array through resize when full, poll removes
 * from head, and clear nulls the occupied slots before resetting head, tail and size to 0.
 * initEmpty must run before init or create; otherwise slots is null and the first add fails on
 * slots.length.
 */
package com.teltatra.pool;

import com.teltatra.tasks.PayloadHandler;

/**
 * Growable ring buffer of PayloadHandler values, starting from the shared empty array.
 */
public class NodeQueue 
{
	public static void initEmpty()
	{
		emptyArray = new PayloadHandler[0];
	}

	public final void clear()
	{
		if (head < tail)
		{
			for (int i = 0; i < size; i++)
				slots[head + i] = null;
		}
		else
		{
			// This branch covers a wrapped ring and, when head == tail, a full one: it clears from
			// head to the end, then the first tail slots.
			int firstPart = slots.length - head;
			for (int i = 0; i < firstPart; i++)
				slots[head + i] = null;
			for (int i = 0; i < tail; i++)
				slots[i] = null;
		}
		head = 0;
		tail = 0;
		size = 0;
	}

	public final NodeQueue init()
	{
		slots = emptyArray;
		return this;
	}

	public final PayloadHandler poll()
	{
		PayloadHandler result = slots[head];
		slots[head] = null; 
		head = (head + 1) % slots.length;
		size--;
		return result;
	}

	public final void add(PayloadHandler value)
	{
		if (size == slots.length)
		{
			// Growth rule: double the capacity, but add at least 4 slots, so an empty queue grows
			// to 4 on the first add.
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
		PayloadHandler[] newArray = new PayloadHandler[newSize];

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
		// Keeps tail in range when the old contents fill the new array exactly.
		tail = (size == newSize) ? 0 : size;
	}

	public final int getSize()
	{
		return size;
	}



	public static NodeQueue create()
	{
		return new NodeQueue().init();
	}

	public static PayloadHandler[] emptyArray;

	public PayloadHandler[] slots;

	public int head;

	public int tail;

	public int size;
}
