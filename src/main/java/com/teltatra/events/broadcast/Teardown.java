/*
 * Provides a static release hook whose empty body changes nothing.
 */
package com.teltatra.events.broadcast;

public class Teardown {
  public static void release() {
  }
}
