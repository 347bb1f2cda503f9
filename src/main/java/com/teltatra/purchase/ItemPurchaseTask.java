package com.teltatra.purchase;

import com.teltatra.tasks.Task;
import com.teltatra.engine.purchase.Purchase;
import com.teltatra.engine.purchase.PurchaseItem;
import com.teltatra.engine.purchase.PurchaseManager;
import com.teltatra.rfnative.billing.BillingManager;
import com.teltatra.rfnative.rflib.text.Strings;

/**
 * Queued purchase of a single item; runs only when it reaches the front of the shared queue.
 */
public class ItemPurchaseTask extends PendingPurchaseTask {

    public PurchaseItem item;

    public final ItemPurchaseTask setItem(PurchaseItem item) {
        initQueued();
        this.item = item;
        return this;
    }

    @Override
    public void process() {
        // Owned items are refused before any purchase flow is launched.
        if (!item.owned) {
            BillingManager.launchPurchaseFlow(this);
        } else {
            fail(4, Strings.concat(Strings.concat("Failed to purchase item ", item.sku),
                    " because it is already owned."));
        }
    }

    @Override
    public void onDependencyDone(Task dependency) {
        // Any failure in verification or delivery is reported under the single code 2.
        if (!dependency.isSuccessful()) {
            fail(2, "An error occurred during purchase verification and delivery.");
        } else {
            retry();
        }
    }

    /**
     * Verification resumes this task through onDependencyDone once it finishes.
     */
    public final void verifyWith(Purchase purchase) {
        PurchaseManager.instance.verify(purchase).continueWith(this);
    }

    public static ItemPurchaseTask create(PurchaseItem item) {
        return new ItemPurchaseTask().setItem(item);
    }

}
