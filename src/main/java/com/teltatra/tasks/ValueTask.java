/*
 * Base task whose integer result feeds IndexedTask and DualTask.
 */
package com.teltatra.tasks;

public abstract class ValueTask extends Task {
  public int value;
}
