package com.teltatra.purchase;

import com.teltatra.tasks.BoolTask;
import com.teltatra.tasks.FlagTask;
import com.teltatra.bootstrap.store.Request;
import com.teltatra.bootstrap.store.PurchaseManager;
import com.teltatra.rfnative.billing.BillingManager;

/**
 * Acts on a bound BoolTask's verdict for a purchase: true sends it through PurchaseManager, and
 * false fails with code 3.
 */
public class PurchaseVerifyTask extends FlagTask {

    public Request purchase;

    public final PurchaseVerifyTask init(Request purchase, BoolTask handle) {
        super.bind(handle, false);
        this.purchase = purchase;
        return this;
    }

    @Override
    public void doWork() {
        boolean valid = flagValue;

        if (valid) {
            PurchaseManager.instance.send(purchase);
        } else {
            fail(3, "Purchase handler says this purchase is invalid.");
        }

        // Consumption is requested in both cases, with valid passed along, and for an invalid
        // purchase it runs after fail.
        BillingManager.consumePurchase(this, valid);
    }

    public static PurchaseVerifyTask create(Request purchase, BoolTask handle) {
        return new PurchaseVerifyTask().init(purchase, handle);
    }

}
