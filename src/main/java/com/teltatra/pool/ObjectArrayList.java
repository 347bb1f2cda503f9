/*
 * Holds StateListener items in an array with a size. reset starts each list on the shared array
 * made by initEmpty, so initEmpty must run first. get reads by index without checking it against
 * size.
 */
package com.teltatra.pool;

import com.teltatra.bootstrap.state.StateListener;

public class ObjectArrayList
{
 public StateListener[] items;
 public int size = 0;
 public static StateListener[] emptyItems = null;

 public static void initEmpty()
 {
  ObjectArrayList.emptyItems = new StateListener[0];
 }

 public static ObjectArrayList create()
 {
  return new ObjectArrayList().reset();
 }

 public final ObjectArrayList reset()
 {
  this.items = ObjectArrayList.emptyItems;
  return this;
 }

 public final StateListener get(int i)
 {
  return this.items[i];
 }

 public final int getSize()
 {
  return this.size;
 }
}
