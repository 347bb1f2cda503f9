package com.teltatra.tasks;

import com.teltatra.bootstrap.purchase.PurchaseManager;

public abstract class SingleTask extends Task {
  public PurchaseManager entry;

  public final SingleTask setup() {
    self();
    return this;
  }
}
