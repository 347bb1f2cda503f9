/*
 * Static facade that forwards each billing call to one shared BillingApi held in instance.
 * startSetup creates that instance, so it must run first. Until then instance is null, and every
 * forwarding method except isBillingAvailable would dereference null.
 */
package com.teltatra.rfnative.billing;

import com.teltatra.bootstrap.store.Route;
import com.teltatra.purchase.BatchPurchaseTask;
import com.teltatra.purchase.ItemPurchaseTask;
import com.teltatra.purchase.PurchaseVerifyTask;
import com.teltatra.purchase.StartupTask;
import com.teltatra.purchase.StoreInitTask;

public class BillingManager {

    static BillingApi instance = null;

    public static boolean isBillingAvailable() {
        // The null check lets callers ask before setup has run; it answers false then.
        return instance != null && instance.isBillingAvailable();
    }

    public static void restorePurchases(final StartupTask task) {
        instance.restorePurchases(task);
    }

    public static void consumePurchase(final PurchaseVerifyTask task, final boolean notify) {
        instance.consumePurchase(task, notify);
    }

    public static void startSetup(final StoreInitTask task) {

        // Each call builds a new GooglePlayBilling and replaces the previous one without
        // disconnecting it.
        instance = new GooglePlayBilling();

        instance.startSetup(task);
    }

    public static void launchPurchaseFlow(final ItemPurchaseTask task) {
        instance.launchPurchaseFlow(task);
    }

    public static void querySkuDetails(final BatchPurchaseTask task, final Route[] products) {
        instance.querySkuDetails(task, products);

    }

}
