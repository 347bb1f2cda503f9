/*
 * Base task carrying a MessageArrayPool; setup only returns this.
 */
package com.teltatra.tasks;

import com.teltatra.pool.MessageArrayPool;

public abstract class BundleTask extends Task {
  public MessageArrayPool bundle;

  public final BundleTask setup() {
    self();
    return this;
  }
}
