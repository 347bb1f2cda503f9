package com.teltatra.purchase;

import com.teltatra.engine.pool.Path;
import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.Task;
import com.teltatra.engine.purchase.PurchaseItem;
import com.teltatra.engine.purchase.PurchaseManager;
import com.teltatra.engine.purchase.data.OwnedItems;

/**
 * Saves the skus of the items currently marked as owned.
 */
public class OwnedItemsTask extends Task {

    public final OwnedItemsTask prepare() {
        self();
        return this;
    }

    @Override
    public void execute() {
        Path skus = Path.create();
        PurchaseItem[] items = PurchaseManager.instance.items;
        OwnedItems task = OwnedItems.create();

        // Collect the skus of the items marked as owned.
        for (int i = 0; i < items.length; ++i) {
            if (items[i].owned) {
                skus.add(items[i].sku);
            }
        }

        // Hand the list over under the InAppPurchase key and continue once
        // that has finished.
        task.skus = skus.toArray();
        TaskFactory.createTask(task, 0, "InAppPurchase").continueWith(this);
    }

    @Override
    public void onDependencyDone(Task dependency) {
        retry();
    }

    public static OwnedItemsTask create() {
        return new OwnedItemsTask().prepare();
    }

}
