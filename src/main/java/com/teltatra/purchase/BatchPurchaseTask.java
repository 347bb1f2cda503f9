/*
 * Queued purchase task whose process asks BillingManager for SKU details of every route in items,
 * passing itself along with them.
 */
package com.teltatra.purchase;

import com.teltatra.bootstrap.store.Route;
import com.teltatra.rfnative.billing.BillingManager;

public class BatchPurchaseTask extends PendingPurchaseTask {

    public Route[] items;

    public final BatchPurchaseTask setItems(Route[] items) {
        initQueued();
        this.items = items;
        return this;
    }

    @Override
    public void process() {
        BillingManager.querySkuDetails(this, items);
    }

    public static BatchPurchaseTask create(Route[] items) {
        return new BatchPurchaseTask().setItems(items);
    }

}
