/*
 * Receives a ResultTask once it has ended.
 */
package com.teltatra.tasks;

public interface ResultCallback {
  public void onResult(ResultTask task);
}
