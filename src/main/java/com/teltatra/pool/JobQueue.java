/*
 * Growable ring buffer of Job values with a capacity chosen at creation. add writes at tail, poll
 * and peek read at head, and indices wrap modulo slots.length. When add finds the ring full,
 * resize unwraps it into the front of a larger array. poll and clear null out vacated slots, so
 * the queue keeps no references to removed jobs.
 */
package com.teltatra.pool;

import com.teltatra.animation.Job;

public class JobQueue 
{
	public static void initEmpty()
	{
		emptyArray = new Job[0];
	}

	public final void add(Job value)
	{
		if (size == slots.length)
		{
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
		Job[] newArray = new Job[newSize];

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
				// Handles a wrapped or full ring (head == tail) by copying from head to the end,
				// then the first tail slots. Example: length 4, head 2, tail 2, size 4 yields
				// elements 2, 3, 0, 1 in a new length-8 array, with head 0 and tail 4.
				int firstPart = slots.length - head;
				for (int i = 0; i < firstPart; i++)
					newArray[i] = slots[head + i];
					
				for (int i = 0; i < tail; i++)
					newArray[i + firstPart] = slots[i];
			}
		}

		slots = newArray; 
		head = 0;
		tail = (size == newSize) ? 0 : size;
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

	/**
	 * Reads the head slot without checking size.
	 */
	public final Job peek()
	{
		return slots[head];
	}

	public final int getSize()
	{
		return size;
	}

	public static JobQueue create(int initialCapacity)
	{
		return new JobQueue().init(initialCapacity);
	}

	public static Job[] emptyArray;

	public Job[] slots;

	public int head;

	public int tail;

	public int size;

	public final Job poll()
	{
		Job result = slots[head];
		slots[head] = null; 
		head = (head + 1) % slots.length;
		size--;
		return result;
	}

	public final JobQueue init(int initialCapacity)
	{
		slots = new Job[initialCapacity];
		head = 0;
		tail = 0;
		size = 0;
		return this;
	}
}
