/*
 * Base task holding a Route array; setup only returns this.
 */
package com.teltatra.tasks;

import com.teltatra.bootstrap.store.Route;

public abstract class ArrayTask extends Task {
  public Route[] entries;

  public final ArrayTask setup() {
    self();
    return this;
  }
}
