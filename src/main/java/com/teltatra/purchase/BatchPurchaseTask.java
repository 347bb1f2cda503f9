package com.teltatra.purchase;

import com.teltatra.engine.purchase.PurchaseItem;
import com.teltatra.rfnative.billing.BillingManager;

/**
 * Queued purchase that asks the billing layer for details on a set of items.
 */
public class BatchPurchaseTask extends PendingPurchaseTask {

    public PurchaseItem[] items;

    public final BatchPurchaseTask setItems(PurchaseItem[] items) {
        initQueued();
        this.items = items;
        return this;
    }

    @Override
    public void process() {
        BillingManager.querySkuDetails(this, items);
    }

    public static BatchPurchaseTask create(PurchaseItem[] items) {
        return new BatchPurchaseTask().setItems(items);
    }

}
