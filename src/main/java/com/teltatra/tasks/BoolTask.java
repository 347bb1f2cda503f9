/*
 * Base task carrying one boolean result; setup only returns this.
 */
package com.teltatra.tasks;

public abstract class BoolTask extends Task {
  public boolean flag;

  public final BoolTask setup() {
    self();
    return this;
  }
}
