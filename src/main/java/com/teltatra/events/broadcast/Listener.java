/*
 * Receiver for each string that Broadcaster.broadcast sends out.
 */
package com.teltatra.events.broadcast;

public interface Listener {
  public void onMessage(String s);
}
