package com.teltatra.tasks;

import com.teltatra.bootstrap.purchase.PurchaseItem;

public abstract class ArrayTask extends Task {
  public PurchaseItem[] entries;

  public final ArrayTask setup() {
    self();
    return this;
  }
}
