/*
 * Contract for a store billing backend: setup, an availability check, restoring owned purchases,
 * SKU detail lookup, launching a purchase and consuming one. Each operation reports its outcome
 * through the task object it receives.
 */
package com.teltatra.rfnative.billing;

import com.teltatra.bootstrap.store.Route;
import com.teltatra.purchase.BatchPurchaseTask;
import com.teltatra.purchase.ItemPurchaseTask;
import com.teltatra.purchase.PurchaseVerifyTask;
import com.teltatra.purchase.StartupTask;
import com.teltatra.purchase.StoreInitTask;

public interface BillingApi {
    public boolean isBillingAvailable();

    public void restorePurchases(final StartupTask task);

    public void consumePurchase(final PurchaseVerifyTask task, final boolean notify);

    public void startSetup(final StoreInitTask task);

    public void launchPurchaseFlow(final ItemPurchaseTask task);

    public void querySkuDetails(final BatchPurchaseTask task, final Route[] products);
}
