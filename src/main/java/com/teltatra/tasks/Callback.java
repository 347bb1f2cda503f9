/*
 * Receives the CallbackTask once that task has ended.
 */
package com.teltatra.tasks;

public interface Callback {
  public void onDone(CallbackTask task);
}
