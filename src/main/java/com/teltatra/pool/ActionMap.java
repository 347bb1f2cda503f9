/*
 * Maps String keys to ParamBase values with a chained hash table kept in parallel arrays. buckets
 * holds the first entry index of each chain or -1, nextIndex links the entries of a chain, and
 * hashes, keys and values hold each entry's data at the same index. put allocates lazily and
 * overwrites the value of an equal key; otherwise it takes a slot from the free list or appends at
 * count, calling grow first when the arrays are full. grow and clear keep every chain consistent
 * with the current buckets length.
 */
package com.teltatra.pool;

import com.teltatra.loader.ParamBase;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.util.ArrayFill;
import com.teltatra.rfnative.rflib.util.Strings;

public class ActionMap 
{

	public final Cursor entries()
	{
		return Cursor.create(this);
	}

	public final void clear()
	{
		// Skipped when count is 0, which also keeps a map whose arrays were never allocated from
		// touching null arrays.
		if (this.count > 0)
		{
			for (int i = 0; i < this.buckets.length; i++)
				this.buckets[i] = -1;
			ArrayFill.clearRange(this.hashes, 0, this.count);
			ArrayFill.clearRange(this.nextIndex, 0, this.count);
			ArrayFill.clearRange(this.keys, 0, this.count);
			ArrayFill.clearRange(this.values, 0, this.count);
			this.freeHead = -1;
			this.count = 0;
			this.freeCount = 0;
		}
	}

	public final void grow()
	{
		// The new capacity derives from twice the current count, so a full table of 8 entries asks
		// tableSize for 16. The first count slots of each old array are carried over.
		int capacity = CapacityUtil.tableSize(this.count * 2);
		int[] bucketArray = new int[capacity];
		for (int i = 0; i < bucketArray.length; i++)
			bucketArray[i] = -1;
		int[] hashArray = new int[capacity];
		int[] nextArray = new int[capacity];
		String[] keysArray = new String[capacity];
		ParamBase[] valueArray = new ParamBase[capacity];
		FloatFormat.copyArray(this.hashes, 0, hashArray, 0, this.count);
		FloatFormat.copyArray(this.nextIndex, 0, nextArray, 0, this.count);
		FloatFormat.copyArray(this.keys, 0, keysArray, 0, this.count);
		FloatFormat.copyArray(this.values, 0, valueArray, 0, this.count);

		// rebuild the bucket chains for the new table size
		for (int j = 0; j < this.count; j++)
		{
			// Stored hashes are already masked non-negative, so the remainder is a valid bucket.
			// Each entry is pushed onto the head of its chain.
			int index = hashArray[j] % capacity;
			nextArray[j] = bucketArray[index];
			bucketArray[index] = j;
		}

		this.buckets = bucketArray;
		this.hashes = hashArray;
		this.nextIndex = nextArray;
		this.keys = keysArray;
		this.values = valueArray;
	}

	public final boolean keysEqual(String key1, String key2)
	{
		return Strings.equalsNullSafe(key1, key2);
	}

	public final int hashKey(String key)
	{
		return Strings.hashCodeNullSafe(key);
	}

	public final void allocate(int capacity)
	{
		int size = CapacityUtil.tableSize(capacity);
		this.buckets = new int[size];
		for (int i = 0; i < this.buckets.length; i++)
			this.buckets[i] = -1;
		this.hashes = new int[size];
		this.nextIndex = new int[size];
		this.keys = new String[size];
		this.values = new ParamBase[size];
		this.freeHead = -1;
	}

	public final void put(String key, ParamBase value)
	{
		this.put(key, value, true);
	}

	public final void put(String key, ParamBase value, boolean error)
	{
		if (this.buckets == null)
			this.allocate(0);
		// Masking the sign bit keeps the remainder non-negative: with 7 buckets, a masked hash of
		// 23 lands in bucket 2.
		int hash = this.hashKey(key) & Integer.MAX_VALUE;
		int bucket = hash % this.buckets.length;
		for (int entry = this.buckets[bucket]; entry >= 0; entry = this.nextIndex[entry])
		{
			if (this.hashes[entry] == hash && this.keysEqual(this.keys[entry], key))
			{
				this.values[entry] = value;
				return;
			}
		}
		// reuse a freed slot if there is one, otherwise append
		int slot;
		if (this.freeCount > 0)
		{
			slot = this.freeHead;
			this.freeHead = this.nextIndex[slot];
			--this.freeCount;
		}
		else
		{
			// nextIndex.length is the shared capacity of all the parallel arrays.
			if (this.count == this.nextIndex.length)
			{
				this.grow();
				// grow replaced buckets with a longer array, so the bucket computed for the old
				// size no longer applies.
				bucket = hash % this.buckets.length;
			}
			slot = this.count;
			++this.count;
		}
		this.hashes[slot] = hash;
		// The new entry is linked in front of the bucket's current chain head.
		this.nextIndex[slot] = this.buckets[bucket];
		this.keys[slot] = key;
		this.values[slot] = value;
		this.buckets[bucket] = slot;
	}

	public static ActionMap create(int capacity)
	{
		return new ActionMap().init(capacity);
	}

	public int[] buckets;

	public int[] hashes;

	public int[] nextIndex;

	public String[] keys;

	public ParamBase[] values;

	/**
	 * Index of the first reusable slot, chained through nextIndex; -1 when there is none.
	 */
	public int freeHead;

	/**
	 * Number of slots handed out from the front of the arrays; the next appended entry goes to
	 * index count.
	 */
	public int count;

	public int freeCount;

	public final ActionMap init(int capacity)
	{
		this.allocate(capacity);
		return this;
	}
}
