/*
 * Growable array of strings. add appends after growing by doubling, or to 4 from empty. toArray
 * returns a copy trimmed to the current size.
 */
package com.teltatra.pool;

public class StringList
{
 public String[] items;
 public int size = 0;
 public static String[] emptyItems = null;

 public static void initEmpty()
 {
  // This shared zero-length start array must exist before create, or add fails when it reads
  // items.length.
  StringList.emptyItems = new String[0];
 }

 public static StringList create()
 {
  return new StringList().reset();
 }

 public final StringList reset()
 {
  this.items = StringList.emptyItems;
  return this;
 }

 public final String[] toArray()
 {
  int count = getSize();
  // The result has exactly size elements. Unused capacity is dropped, and later adds do not change
  // the returned array.
  String[] result = new String[count];

  for (int i = 0; i < count; i++)
   result[i] = this.items[i];

  return result;
 }

 public final int add(String s)
 {
  if(this.size == this.items.length) ensureCapacity(this.size + 1);

  this.items[this.size] = s;
  this.size++;
  return this.size;
 }

 public final void resize(int i)
 {
  if(i != this.items.length)
  {
   if(i > 0)
   {
    String[] grown = new String[i];

    if(this.size > 0)
    {
     for(int idx = 0; idx < this.size; idx++) grown[idx] = this.items[idx];
    }

    this.items = grown;
   }
   else
   {
    // A non-positive size resets the list to four empty slots and discards every string.
    this.items = new String[4];
    this.size = 0;
   }
  }
 }

 public final void ensureCapacity(int i)
 {
  if(this.items.length < i)
  {
   int i2;
   if(this.items.length == 0)
    i2 = 4;
   else
    i2 = this.items.length * 2;

   int i1 = i2 >= i?i2:i;
   resize(i1);
  }
 }

 public final int getSize()
 {
  return this.size;
 }
}
