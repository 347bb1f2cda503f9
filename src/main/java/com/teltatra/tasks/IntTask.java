/*
 * Base task whose integer result ValueIndexedTask reads as its index.
 */
package com.teltatra.tasks;

public abstract class IntTask extends Task {
  public int value;
}
