/*
 * Configured store entry, matched by key or id; PurchaseManager sets sent on mode-1 routes once
 * handled.
 */
package com.teltatra.bootstrap.store;

import com.teltatra.tasks.Task;
import com.teltatra.purchase.ItemPurchaseTask;
import com.teltatra.purchase.OwnedItemsTask;

/**
 * Configured entry, looked up by key or by id.
 */
public class Route {
    public int id;
    public int kind;
    public int mode;
    public String key;
    public String host;
    public String path;
    public String token;
    public Packet packet;
    /**
     * Starts false; once true, PurchaseManager.send skips this route.
     */
    public boolean sent;

    public static Route create() {
        return new Route().init();
    }

    /**
     * Mode 0 gives a single item purchase task, mode 1 chains an owned-items query after it, and
     * any other mode returns null.
     */
    public final Task buildRequest() {
        Task request = null;
        switch(this.mode) {
            case 0: {
                request = ItemPurchaseTask.create(this);
                break;
            }
            case 1: {
                request = Task.chain(ItemPurchaseTask.create(this), OwnedItemsTask.create());
                break;
            }
        }
        return request;
    }

    public final Route init() {
        return this;
    }
}
