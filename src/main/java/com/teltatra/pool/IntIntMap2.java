/*
 * Maps int keys to int values using separate chaining held in parallel arrays. buckets holds the
 * first slot of each chain, or -1 for an empty chain. next links the slots of one chain. hashes,
 * keys and values hold each entry at its slot. insert allocates on first use and overwrites an
 * existing key in place. Otherwise it takes a slot and pushes it onto the front of its chain,
 * calling rehash when every slot is in use.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.FloatFormat;

public class IntIntMap2
{
 public int[] buckets;
 public int[] hashes;
 public int[] next;
 public int[] keys;
 public int[] values;
 public int freeHead;
 public int freeCount;
 public int count;

 public static IntIntMap2 create()
 {
  IntIntMap2 map = new IntIntMap2();
  return map.init();
 }

 // Stores the value under the key and returns the value.
 public final int put(int value, int key)
 {
  this.insert(key, value, false);
  return value;
 }

 public final IntIntMap2 init()
 {
  return this;
 }

 public final void rehash()
 {
  // Entries keep their slot numbers. Only the bucket heads and next links are rebuilt for the new
  // bucket count.
  int expandedCapacity = CapacityUtil.roundCapacity(count * 2);
  int[] newBuckets = new int[expandedCapacity];

  int i0;
  for (i0 = 0; i0 < newBuckets.length; i0++)
  {
   newBuckets[i0] = -1;
  }

  int[] newHashes = new int[expandedCapacity];
  int[] newNext = new int[expandedCapacity];
  int[] newKeys = new int[expandedCapacity];
  int[] newValues = new int[expandedCapacity];

  FloatFormat.copyArray(this.hashes, 0, newHashes, 0, this.count);
  FloatFormat.copyArray(this.next, 0, newNext, 0, this.count);
  FloatFormat.copyArray(this.keys, 0, newKeys, 0, this.count);
  FloatFormat.copyArray(this.values, 0, newValues, 0, this.count);

  for (int hashLoopIndex = 0; hashLoopIndex < this.count; hashLoopIndex++)
  {
   // Each slot is pushed onto the front of its new chain, so every chain lists its slots from
   // highest index to lowest.
   int newBucketIndex = newHashes[hashLoopIndex] % newBuckets.length;
   newNext[hashLoopIndex] = newBuckets[newBucketIndex];
   newBuckets[newBucketIndex] = hashLoopIndex;
  }

  this.buckets = newBuckets;
  this.hashes = newHashes;
  this.keys = newKeys;
  this.next = newNext;
  this.values = newValues;
 }

 public final void insert(int key, int value, boolean flag)
 {
  if(this.buckets == null) allocate(0);

  // Clearing the sign bit keeps the modulo non-negative. For example, key -1 gives 2147483647,
  // which lands in bucket 7 when there are 8 buckets.
  int hash = (key) & 0x7FFFFFFF;
  int chainIndex = hash % this.buckets.length;

  for(int idx = this.buckets[chainIndex]; idx >= 0; idx = this.next[idx])
  {
   if(this.hashes[idx] == hash && this.keys[idx] == key)
   {
    this.values[idx] = value;
    return;
   }
  }

  int slot;
  if(this.freeCount > 0)
  {
   slot = this.freeHead;
   this.freeHead = this.next[slot];
   this.freeCount--;
  }
  else
  {
   if(this.count == this.next.length)
   {
    this.rehash();
    // rehash changed the bucket count, so the chain index must be recomputed before the new slot
    // is linked in.
    chainIndex = hash % this.buckets.length;
   }

   slot = this.count;
   this.count++;
  }

  this.hashes[slot] = hash;
  this.next[slot] = this.buckets[chainIndex];
  this.keys[slot] = key;
  this.values[slot] = value;
  this.buckets[chainIndex] = slot;
 }

 public final int get(int key)
 {
  // A missing key and an unallocated map both return 0, which cannot be told apart from a stored
  // value of 0.
  if (this.buckets == null) return 0;
  int hash = (key) & 0x7FFFFFFF;
  int idx = this.buckets[hash % this.buckets.length];

  while (true)
  {
   if (idx >= 0)
   {
    if (this.hashes[idx] != hash || this.keys[idx] != key)
    {
     idx = this.next[idx];
     continue;
    }
   }
   else
   {
    idx = -1;
   }

   return idx >= 0 ? this.values[idx] : 0;
  }
 }

 public final void allocate(int n)
 {
  int arrSize = CapacityUtil.roundCapacity(n);
  this.buckets = new int[arrSize];

  for (int j = 0; j < this.buckets.length; j++)
  {
   this.buckets[j] = -1;
  }

  this.hashes = new int[arrSize];
  this.next = new int[arrSize];
  this.keys = new int[arrSize];
  this.values = new int[arrSize];
  this.freeHead = -1;
 }
}
