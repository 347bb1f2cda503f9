/*
 * Growable ring buffer of int values. add writes at tail and poll reads at head, both wrapping
 * modulo the array length, and resize unwraps a full buffer into a larger array. init starts from
 * the shared zero-length array, so initEmpty must run first.
 */
package com.teltatra.pool;

public class IntQueue 
{

	public final int poll()
	{
		// size is not checked; poll zeroes the slot it vacates.
		int result = slots[head];
		slots[head] = 0; 
		head = (head + 1) % slots.length;
		size--;
		return result;
	}

	public final void resize(int newSize)
	{
		int[] newArray = new int[newSize];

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
		// When the copied contents fill the new array exactly, tail wraps to 0 so it stays a valid
		// index.
		tail = (size == newSize) ? 0 : size;
	}

	public final void add(int value)
	{
		if (size == slots.length)
		{
			// Doubles the capacity with at least 4 more slots, so lengths go 0, 4, 8, 16.
			int newSize = slots.length * 200 / 100;
			if (newSize < slots.length + 4)
				newSize = slots.length + 4;
			resize(newSize);
		}

		slots[tail] = value;
		tail = (tail + 1) % slots.length;
		size++;
	}

	public static void initEmpty()
	{
		emptyArray = new int[0];
	}

	public static IntQueue create()
	{
		return new IntQueue().init();
	}

	public static int[] emptyArray;

	public int[] slots;

	public int head;

	public int tail;

	public int size;

	public final IntQueue init()
	{
		slots = emptyArray;
		return this;
	}
}
