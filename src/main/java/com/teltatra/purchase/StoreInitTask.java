package com.teltatra.purchase;

import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.ChainTask;
import com.teltatra.tasks.SingleTask;
import com.teltatra.tasks.Task;
import com.teltatra.engine.purchase.ProductSet;
import com.teltatra.engine.purchase.PurchaseManager;
import com.teltatra.engine.purchase.data.OwnedItems;
import com.teltatra.rfnative.billing.BillingManager;
import com.teltatra.rfnative.rflib.text.Strings;

/**
 * Opens the store in order: load products, open the PurchaseManager, query owned items, then start
 * billing setup.
 */
public class StoreInitTask extends SingleTask {

    public ProductSet productSet;
    public PurchaseManager store;
    public ChainTask queryTask;
    public ProductLoadTask productLoader;

    /**
     * Builds the loader and the owned-items job now; neither runs until execute chains them.
     */
    public final StoreInitTask init(ProductSet productSet, int[] productIds) {
        setup();
        this.productSet = productSet;
        productLoader = ProductLoadTask.create(productIds);
        queryTask = TaskFactory.createJob(0, "InAppPurchase");
        return this;
    }

    @Override
    public void execute() {
        // A second initialization is refused so the live PurchaseManager instance is never
        // replaced.
        if (PurchaseManager.instance != null) {
            fail(1, "Store was already initialized");
        } else {
            productLoader.continueWith(this);
        }
    }

    @Override
    public void onDependencyDone(Task dependency) {
        // Dependencies finish one after the other; the loader must finish first because the query
        // marks ownership on the items it produced.
        if (dependency == productLoader) {
            store = PurchaseManager.open(productSet, productLoader.entries);
            queryTask.continueWith(this);
        } else if (dependency == queryTask) {
            // If the owned-items query fails, every item stays unowned and billing setup still
            // starts.
            if (dependency.isSuccessful()) {
                OwnedItems owned = (OwnedItems)((ChainTask)dependency).data;
                // Compares every owned sku with every item, so an owned list of 3 and 10 items
                // takes 30 matches; duplicate skus just set the flag again.
                for (int i=0; i<owned.skus.length; ++i) {
                    for (int j=0; j<store.items.length; ++j) {
                        if (Strings.matches(owned.skus[i], store.items[j].sku)) {
                            store.items[j].owned = true;
                        }
                    }
                }
            }

            BillingManager.startSetup(this);
        }
    }

    /**
     * Makes the opened store the global instance, finishes this task with it, then starts the
     * store's startup task.
     */
    public final void publish() {
        PurchaseManager.instance = store;
        entry = PurchaseManager.instance;
        retry();
        PurchaseManager.instance.getStartTask().start();
    }

    public static StoreInitTask create(ProductSet productSet, int[] productIds) {
        return new StoreInitTask().init(productSet, productIds);
    }

}
