/*
 * Holds a shared static name array; reset has an empty body.
 */
package com.teltatra.events.broadcast;

public class StringRegistry {
  public static String[] names;

  public static void reset() {
  }
}
