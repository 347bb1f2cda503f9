/*
 * Builds and publishes the purchase store in stages. execute fails with code 1 if a store already
 * exists; otherwise it waits on the product loader. The loader's completion creates a
 * PurchaseManager from the loaded routes and waits on the InAppPurchase job. That job's completion
 * marks owned routes and starts billing setup, and publish installs the store globally and calls
 * retry.
 */
package com.teltatra.purchase;

import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.ChainTask;
import com.teltatra.tasks.SingleTask;
import com.teltatra.tasks.Task;
import com.teltatra.bootstrap.store.Handler;
import com.teltatra.bootstrap.store.PurchaseManager;
import com.teltatra.bootstrap.store.messages.Reply;
import com.teltatra.rfnative.billing.BillingManager;
import com.teltatra.rfnative.rflib.util.Strings;

public class StoreInitTask extends SingleTask {

    public Handler productSet;
    public PurchaseManager store;
    public ChainTask queryTask;
    public ProductLoadTask productLoader;

    public final StoreInitTask init(Handler productSet, int[] productIds) {
        setup();
        this.productSet = productSet;
        productLoader = ProductLoadTask.create(productIds);
        queryTask = TaskFactory.createJob(0, "InAppPurchase");
        return this;
    }

    @Override
    public void execute() {
        if (PurchaseManager.instance != null) {
            fail(1, "Store was already initialized");
        } else {
            productLoader.continueWith(this);
        }
    }

    @Override
    public void onDependencyDone(Task dependency) {
        if (dependency == productLoader) {
            // The store is built here but becomes PurchaseManager.instance only in publish.
            store = PurchaseManager.create(productSet, productLoader.entries);
            queryTask.continueWith(this);
        } else if (dependency == queryTask) {
            if (dependency.isSuccessful()) {
                // Each reply line is compared null-safely to every route key: line "a" with routes
                // keyed a and b marks only route a as sent. A failed query skips the marking but
                // still starts setup.
                Reply owned = (Reply)((ChainTask)dependency).data;
                for (int i=0; i<owned.lines.length; ++i) {
                    for (int j=0; j<store.routes.length; ++j) {
                        if (Strings.equalsNullSafe(owned.lines[i], store.routes[j].key)) {
                            store.routes[j].sent = true;
                        }
                    }
                }
            }

            BillingManager.startSetup(this);
        }
    }

    public final void publish() {
        // Assigned before retry, so tasks that check PurchaseManager.instance, such as
        // PendingPurchaseTask.execute, find the store.
        PurchaseManager.instance = store;
        entry = PurchaseManager.instance;
        retry();
        PurchaseManager.instance.buildEnvelope().start();
    }

    public static StoreInitTask create(Handler productSet, int[] productIds) {
        return new StoreInitTask().init(productSet, productIds);
    }

}
