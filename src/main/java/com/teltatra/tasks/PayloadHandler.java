/*
 * Handles one queued payload for Dispatcher or HandlerQueue.
 */
package com.teltatra.tasks;

public interface PayloadHandler {
  public void handle(Object payload);
}
