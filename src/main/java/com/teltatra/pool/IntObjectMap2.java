/*
 * Maps int keys to EffectRecord values through chained buckets over parallel arrays. A bucket head
 * or next link of -1 ends a chain. insert allocates the arrays on first use and replaces the value
 * of an existing key. New keys take the next unused slot, with rehash growing every array once
 * count reaches capacity. get, containsKey and indexOfKey all hash the key the same way and walk a
 * single chain.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.FloatFormat;

public class IntObjectMap2
{
 public int[] buckets;
 public int[] hashes;
 public int[] next;
 public int[] keys;
 public int freeHead;
 public int freeCount;
 public EffectRecord[] values;
 public int count;

 public static IntObjectMap2 create()
 {
  IntObjectMap2 map = new IntObjectMap2();
  return map.init();
 }

 public final void rehash()
 {
  // Slot numbers do not change when the table grows, so indexes returned earlier by indexOfKey
  // still refer to the same entries.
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
  EffectRecord[] newValues = new EffectRecord[expandedCapacity];

  FloatFormat.copyArray(this.hashes, 0, newHashes, 0, this.count);
  FloatFormat.copyArray(this.next, 0, newNext, 0, this.count);
  FloatFormat.copyArray(this.keys, 0, newKeys, 0, this.count);
  FloatFormat.copyArray(this.values, 0, newValues, 0, this.count);

  for (int hashLoopIndex = 0; hashLoopIndex < this.count; hashLoopIndex++)
  {
   // Pushing each slot onto its bucket's head rebuilds every chain, ordered from the newest slot
   // to the oldest.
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

 public final IntObjectMap2 init()
 {
  return this;
 }

 public final EffectRecord put(EffectRecord data, int key)
 {
  this.insert(key, data, false);
  return data;
 }

 public final void insert(int key, EffectRecord data, boolean flag)
 {
  if(this.buckets == null) allocate(0);

  // Masking off the sign bit means negative keys still produce a valid bucket. With 8 buckets, key
  // -3 gives 2147483645, which is bucket 5.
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
    // The chain index is recomputed here because the bucket array was replaced by a larger one.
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
  this.values = new EffectRecord[arrSize];
  this.freeHead = -1;
 }

 public final EffectRecord get(int key)
 {
  int hash = (key) & 0x7FFFFFFF;
  // Returns null before the first insert. A key stored with a null value also reads back as null,
  // so use containsKey to tell the two apart.
  if (this.buckets == null) return null;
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

 public final boolean containsKey(int key)
 {
  return this.indexOfKey(key) >= 0;
 }

 /**
  * Returns the slot of the key, which can be used directly as an index into values, or -1 when the
  * key is absent or nothing has been allocated yet.
  */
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
}
