/*
 * Returns a new instance through asSelf; the class holds no state.
 */
package com.teltatra.pool;

public class Placeholder {
   public final Placeholder asSelf() {
      return this;
   }

   public static Placeholder create() {
      return new Placeholder().asSelf();
   }
}
