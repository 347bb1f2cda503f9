/*
 * Base task whose result is an int array, read by ArrayBindTask.
 */
package com.teltatra.tasks;

public abstract class IntArrayTask extends Task {
  public int[] values;
}
