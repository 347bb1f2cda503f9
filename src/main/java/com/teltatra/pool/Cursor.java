/*
 * Binds a position to an ActionMap, where index -1 means no element has been reached yet.
 */
package com.teltatra.pool;

public class Cursor
{
 public ActionMap collection;
 public int index = -1;

 public static Cursor create(ActionMap c)
 {
  return new Cursor().setTarget(c);
 }

 public final Cursor setTarget(ActionMap c)
 {
  this.collection = c;
  this.index = -1;
  return this;
 }
}
