/*
 * Maps int keys to ValueHolder objects with chained buckets in parallel arrays, using the key
 * itself with its sign bit cleared as the hash and == for equality. putEntry allocates lazily,
 * replaces the value of an existing key, and otherwise reuses a free slot or appends one, resizing
 * when full. indexOf and get both walk the bucket chain of the masked key.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.FloatFormat;

public class IntObjectMap {
   public ValueHolder[] values;

   /**
    * The holder is stored under key, replacing any earlier value, and is returned unchanged.
    */
   public final ValueHolder put(ValueHolder grValueHolder, int key) {
      this.putEntry(key, grValueHolder, false);
      return grValueHolder;
   }

   public final boolean containsKey(int key) {
      int index = this.indexOf(key);
      return index >= 0;
   }

   public final int indexOf(int key) {
      if(this.buckets != null) {
         // The masked key is the hash, so key -1 hashes to 2147483647 and sits in bucket 1 of 7.
         int hashCode = key & Integer.MAX_VALUE;

         for(int i = this.buckets[hashCode % this.buckets.length]; i >= 0; i = this.next[i]) {
            if(this.hashes[i] == hashCode && this.keys[i] == key) {
               return i;
            }
         }
      }

      return -1;
   }

   /**
    * buckets is only created by putEntry, so this method requires at least one insert beforehand.
    * A miss returns null without logging.
    */
   public final ValueHolder get(int key) {
      int i = key & Integer.MAX_VALUE;
      int index = this.buckets[i % this.buckets.length];

      // The loop stops at -1 or at the first slot whose stored hash and key both match.
      while(index >= 0 && (this.hashes[index] != i || this.keys[index] != key)) {
         index = this.next[index];
      }

      return index >= 0?this.values[index]:null;
   }

   public final IntObjectMap asSelf() {
      return this;
   }

   // Grows all arrays to twice the entry count and rebuilds the bucket chains.
   public final void resize() {
      // Twice the current slot count goes through CapacityUtil.nextCapacity to set the new size.
      int capacity = CapacityUtil.nextCapacity(this.count * 2);
      int[] newBuckets = new int[capacity];

      for(int i = 0; i < newBuckets.length; ++i) {
         newBuckets[i] = -1;
      }

      int[] newHashes = new int[capacity];
      int[] newNexts = new int[capacity];
      int[] newKeys = new int[capacity];
      ValueHolder[] newValues = new ValueHolder[capacity];
      FloatFormat.copyArray(this.hashes, 0, newHashes, 0, this.count);
      FloatFormat.copyArray(this.next, 0, newNexts, 0, this.count);
      FloatFormat.copyArray(this.keys, 0, newKeys, 0, this.count);
      FloatFormat.copyArray(this.values, 0, newValues, 0, this.count);

      for(int i = 0; i < this.count; ++i) {
         // Each copied slot is pushed onto the front of its new chain, replacing the next link
         // copied above.
         int bucket = newHashes[i] % capacity;
         newNexts[i] = newBuckets[bucket];
         newBuckets[bucket] = i;
      }

      this.buckets = newBuckets;
      this.hashes = newHashes;
      this.keys = newKeys;
      this.next = newNexts;
      this.values = newValues;
   }

   public final void putEntry(int key, ValueHolder grValueHolder, boolean allowDuplicates) {
      if(this.buckets == null) {
         this.allocate(0);
      }

      // Clearing the sign bit makes the modulus non-negative; this same masked value is stored in
      // hashes.
      int hashCode = key & Integer.MAX_VALUE;
      int bucketIndex = hashCode % this.buckets.length;

      int itemIndex;
      for(itemIndex = this.buckets[bucketIndex]; itemIndex >= 0; itemIndex = this.next[itemIndex]) {
         if(this.hashes[itemIndex] == hashCode && this.keys[itemIndex] == key) {
            this.values[itemIndex] = grValueHolder;
            return;
         }
      }

      // reuse a slot from the free list before appending a new one
      if(this.freeCount > 0) {
         itemIndex = this.freeHead;
         this.freeHead = this.next[itemIndex];
         --this.freeCount;
      } else {
         if(this.count == this.next.length) {
            this.resize();
            // Recomputed because resize changed buckets.length; a hash of 13 moves from bucket 1
            // of 3 to bucket 6 of 7.
            bucketIndex = hashCode % this.buckets.length;
         }

         itemIndex = this.count++;
      }

      this.hashes[itemIndex] = hashCode;
      // Linking before updating the bucket head preserves the rest of the chain.
      this.next[itemIndex] = this.buckets[bucketIndex];
      this.keys[itemIndex] = key;
      this.values[itemIndex] = grValueHolder;
      this.buckets[bucketIndex] = itemIndex;
   }

   public final void allocate(int capacity) {
      capacity = CapacityUtil.nextCapacity(capacity);
      this.buckets = new int[capacity];

      for(int i = 0; i < this.buckets.length; ++i) {
         this.buckets[i] = -1;
      }

      this.hashes = new int[capacity];
      this.next = new int[capacity];
      this.keys = new int[capacity];
      this.values = new ValueHolder[capacity];
      // freeHead -1 marks an empty free list.
      this.freeHead = -1;
   }

   public static IntObjectMap create() {
      return new IntObjectMap().asSelf();
   }

   /**
    * Head slot per bucket, -1 when empty, null before the first insert.
    */
   public int[] buckets;
   public int count;
   /**
    * Slots waiting on the free list that starts at freeHead.
    */
   public int freeCount;
   public int freeHead;
   public int[] hashes;
   public int[] keys;
   public int[] next;
}
