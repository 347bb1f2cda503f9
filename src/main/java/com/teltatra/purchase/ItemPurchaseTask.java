/*
 * Queued purchase of one route. process launches the billing purchase flow unless the route is
 * already marked sent. verifyWith hands a completed purchase to PurchaseManager and waits on it,
 * and onDependencyDone turns that result into failure code 2 or a retry.
 */
package com.teltatra.purchase;

import com.teltatra.tasks.Task;
import com.teltatra.bootstrap.store.Request;
import com.teltatra.bootstrap.store.Route;
import com.teltatra.bootstrap.store.PurchaseManager;
import com.teltatra.rfnative.billing.BillingManager;
import com.teltatra.rfnative.rflib.util.Strings;

public class ItemPurchaseTask extends PendingPurchaseTask {

    public Route item;

    public final ItemPurchaseTask setItem(Route item) {
        initQueued();
        this.item = item;
        return this;
    }

    @Override
    public void process() {
        if (!item.sent) {
            BillingManager.launchPurchaseFlow(this);
        } else {
            // Code 4 marks an owned item, for example "Failed to purchase item gold because it is
            // already owned."
            fail(4, Strings.concatNullSafe(Strings.concatNullSafe("Failed to purchase item ", item.key),
                    " because it is already owned."));
        }
    }

    @Override
    public void onDependencyDone(Task dependency) {
        if (!dependency.isSuccessful()) {
            fail(2, "An error occurred during purchase verification and delivery.");
        } else {
            retry();
        }
    }

    public final void verifyWith(Request purchase) {
        PurchaseManager.instance.dispatch(purchase).continueWith(this);
    }

    public static ItemPurchaseTask create(Route item) {
        return new ItemPurchaseTask().setItem(item);
    }

}
