/*
 * Maps int keys to Sprite values with chained buckets in parallel arrays, like the other int maps
 * but allocated as soon as it is created. create(size) runs init, which calls allocate, so the
 * arrays exist before any lookup. insert replaces the value of an existing key or links a new slot
 * at the head of its chain, growing through rehash once count fills the arrays.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.FloatFormat;

public class IntObjectMapArr
{
 public int[] buckets;
 public int[] hashes;
 public int[] next;
 public int[] keys;
 public int freeHead;
 public int freeCount;
 public Sprite[] values;
 public int count;

 public static IntObjectMapArr create(int size)
 {
  IntObjectMapArr map = new IntObjectMapArr();
  return map.init(size);
 }

 public final void rehash()
 {
  // Existing slots stay where they are. Only the bucket heads and next links are recomputed for
  // the larger table.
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
  Sprite[] newValues = new Sprite[expandedCapacity];

  FloatFormat.copyArray(this.hashes, 0, newHashes, 0, this.count);
  FloatFormat.copyArray(this.next, 0, newNext, 0, this.count);
  FloatFormat.copyArray(this.keys, 0, newKeys, 0, this.count);
  FloatFormat.copyArray(this.values, 0, newValues, 0, this.count);

  for (int hashLoopIndex = 0; hashLoopIndex < this.count; hashLoopIndex++)
  {
   int newBucketIndex = newHashes[hashLoopIndex] % newBuckets.length;
   newNext[hashLoopIndex] = newBuckets[newBucketIndex];
   newBuckets[newBucketIndex] = hashLoopIndex;
  }

  this.buckets = newBuckets;
  this.hashes = newHashes;
  this.next = newNext;
  this.keys = newKeys;
  this.values = newValues;
 }

 /**
  * Returns the backing array itself. Its length is the capacity, and slots at count and above are
  * null. A later rehash replaces this array, so a reference held by the caller stops following the
  * map.
  */
 public final Sprite[] getValues()
 {
  return this.values;
 }

 public final void put(int key, Sprite data)
 {
  this.insert(key, data, true);
 }

 public final void insert(int key, Sprite data, boolean flag)
 {
  if(this.buckets == null) allocate(0);

  // The sign bit is dropped so that hash % length is never negative. Key -8 gives 2147483640,
  // which is bucket 0 when there are 8 buckets.
  int hash = (key) & 0x7FFFFFFF;
  int chainIndex = hash % this.buckets.length;

  for(int idx = this.buckets[chainIndex]; idx >= 0; idx = this.next[idx])
  {
   if(this.hashes[idx] == hash && this.keys[idx] == key)
   {
    this.values[idx] = data;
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
    // After rehash the bucket count is different, so the new entry's chain index is computed
    // again.
    chainIndex = hash % this.buckets.length;
   }

   slot = this.count;
   this.count++;
  }

  this.hashes[slot] = hash;
  this.next[slot] = this.buckets[chainIndex];
  this.keys[slot] = key;
  this.values[slot] = data;
  this.buckets[chainIndex] = slot;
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
  this.values = new Sprite[arrSize];
  this.freeHead = -1;
 }

 public final boolean containsKey(int key)
 {
  return this.indexOfKey(key) >= 0;
 }

 public final int indexOfKey(int key)
 {
  if(this.buckets != null)
  {
   int hash = (key) & 0x7FFFFFFF;
   int chainIndex = hash % this.buckets.length;

   for(int i = this.buckets[chainIndex]; i >= 0; i = this.next[i])
   {
    if(this.hashes[i] == hash && this.keys[i] == key) return i;
   }
  }

  return -1;
 }

 public final IntObjectMapArr init(int size)
 {
  this.allocate(size);
  return this;
 }

 public final Sprite get(int key)
 {
  int hash = (key) & 0x7FFFFFFF;
  // There is no null check on buckets, so this relies on the arrays having been allocated by init
  // through create.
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

   return idx >= 0 ? this.values[idx] : null;
  }
 }
}
