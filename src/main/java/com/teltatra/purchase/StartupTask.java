/*
 * Task that restores purchases by handing itself to BillingManager.restorePurchases; create runs
 * prepare, so self() is called first.
 */
package com.teltatra.purchase;

import com.teltatra.tasks.Task;
import com.teltatra.rfnative.billing.BillingManager;

public class StartupTask extends Task {

    public final StartupTask prepare() {
        self();
        return this;
    }

    @Override
    public void execute() {
        BillingManager.restorePurchases(this);
    }

    public static StartupTask create() {
        return new StartupTask().prepare();
    }

}
