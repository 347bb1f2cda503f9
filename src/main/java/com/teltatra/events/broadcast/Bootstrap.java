/*
 * Provides a static prepare hook whose empty body changes nothing.
 */
package com.teltatra.events.broadcast;

public class Bootstrap {
  public static void prepare() {
  }
}
