/*
 * Base task holding one PurchaseManager entry; setup only returns this.
 */
package com.teltatra.tasks;

import com.teltatra.bootstrap.store.PurchaseManager;

public abstract class SingleTask extends Task {
  public PurchaseManager entry;

  public final SingleTask setup() {
    self();
    return this;
  }
}
