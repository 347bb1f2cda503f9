/*
 * Growable array of State references with a size counter. add appends, growing the array when it
 * is full. remove deletes the first entry equal to the argument and shifts later entries left.
 * clear drops all references.
 */
package com.teltatra.pool;

import com.teltatra.bootstrap.state.State;
import com.teltatra.rfnative.rflib.util.ObjectUtil;

public class ItemList
{
 public State[] arr;
 public int size = 0;
 public static State[] arrEmpty = null;

 public static void initEmpty()
 {
  // reset points each new list at this shared zero-length array, so initEmpty must run before
  // create. The first add then replaces it with a real array.
  ItemList.arrEmpty = new State[0];
 }

 public static ItemList create()
 {
  return new ItemList().reset();
 }

 public final void clear()
 {
  for (int i = 0; i < this.size; i++)
  {
   this.arr[i] = null;
  }

  this.size = 0;
 }

 public final ItemList reset()
 {
  this.arr = ItemList.arrEmpty;
  return this;
 }

 /**
  * Returns the new size, not the index of the added item.
  */
 public final int add(State kState)
 {
  if(this.size == this.arr.length) ensureCapacity(this.size + 1);

  this.arr[this.size] = kState;
  this.size++;
  return this.size;
 }

 public final int indexOf(State kState, int start)
 {
  for(int i = start; i < this.size; i++) if(ObjectUtil.equal(this.arr[i], kState)) return i;

  return -1;
 }

 public final void remove(State kState)
 {
  int ind = indexOf(kState, 0);
  if(ind >= 0) removeAt(ind);
 }

 public final State get(int i)
 {
  return this.arr[i];
 }

 public final void resize(int i)
 {
  if(i != this.arr.length)
  {
   if(i > 0)
   {
    State[] arr2 = new State[i];

    if(this.size > 0)
    {
     for (int arrayIndex = 0; arrayIndex < this.size; arrayIndex++)
     {
      arr2[arrayIndex] = this.arr[arrayIndex];
     }
    }

    this.arr = arr2;
   }
   else
   {
    // A non-positive size gives a fresh four-slot array and drops every item.
    this.arr = new State[4];
    this.size = 0;
   }
  }
 }

 public final void ensureCapacity(int i)
 {
  int i1;
  if(this.arr.length < i)
  {
   int i2;
   if(this.arr.length == 0)
    i2 = 4;
   else
    i2 = this.arr.length * 2;

   // Grows to double the current length, or to 4 when empty, unless more is requested. For
   // example, length 4 needing 5 becomes 8, and length 4 needing 20 becomes 20.
   i1 = i2 >= i?i2:i;
   resize(i1);
  }
 }

 public final void removeAt(int i)
 {
  this.size--;

  if(i < this.size)
  {
   for (int arrIdx = i; arrIdx < this.size; arrIdx++)
   {
    this.arr[arrIdx] = this.arr[arrIdx + 1];
   }
  }

  // The vacated last slot is set to null so the removed reference is not kept.
  this.arr[this.size] = null;
 }

 public final int getSize()
 {
  return this.size;
 }
}
