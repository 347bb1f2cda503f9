package com.teltatra.purchase;

import com.teltatra.pool.StringList;
import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.Task;
import com.teltatra.bootstrap.store.Route;
import com.teltatra.bootstrap.store.PurchaseManager;
import com.teltatra.bootstrap.store.messages.Reply;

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
        StringList skus = StringList.create();
        Route[] items = PurchaseManager.instance.routes;
        Reply task = Reply.create();

        // Collect the skus of the items marked as owned.
        for (int i = 0; i < items.length; ++i) {
            if (items[i].sent) {
                skus.add(items[i].key);
            }
        }

        // Hand the list over under the InAppPurchase key and continue once
        // that has finished.
        task.lines = skus.toArray();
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
