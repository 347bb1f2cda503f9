package com.teltatra.tasks;

import com.teltatra.pool.DbArrayPool;

public abstract class BundleTask extends Task {
  public DbArrayPool bundle;

  public final BundleTask setup() {
    self();
    return this;
  }
}
