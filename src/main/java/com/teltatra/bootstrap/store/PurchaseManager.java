package com.teltatra.bootstrap.store;

import com.teltatra.tasks.BoolTask;
import com.teltatra.tasks.SingleTask;
import com.teltatra.tasks.Task;
import com.teltatra.purchase.BatchPurchaseTask;
import com.teltatra.purchase.OwnedItemsTask;
import com.teltatra.purchase.PurchaseVerifyTask;
import com.teltatra.purchase.StartupTask;
import com.teltatra.purchase.StoreInitTask;
import com.teltatra.rfnative.billing.BillingManager;
import com.teltatra.rfnative.rflib.util.Strings;

/**
 * Holds the configured routes and forwards requests to its handler.
 */
public class PurchaseManager {
    public Handler handler;
    /**
     * Searched linearly by key or by id, so the array must be non-null with no null entries.
     */
    public Route[] routes;

    public static PurchaseManager instance;

    public static void prepare() {
    }

    public static PurchaseManager getInstance() {
        return PurchaseManager.instance;
    }

    /**
     * True only once instance is assigned and billing is available; create() does not assign
     * instance.
     */
    public static boolean isReady() {
        return (PurchaseManager.instance != null && BillingManager.isBillingAvailable());
    }

    public static SingleTask buildPacket(Handler handler, int[] candidates) {
        return StoreInitTask.create(handler, candidates);
    }

    public static void setFlag(final boolean value) {
    }

    public static PurchaseManager create(Handler handler, Route[] routes) {
        return new PurchaseManager().init(handler, routes);
    }

    /**
     * Runs in order: startup, then a batch purchase over all routes, then an owned-items fetch.
     */
    public final Task buildEnvelope() {
        Task request = StartupTask.create();
        Task batch = BatchPurchaseTask.create(this.routes);
        Task inventory = OwnedItemsTask.create();
        return Task.chain(Task.chain(request, batch), inventory);
    }

    public final PurchaseManager init(Handler handler, Route[] routes) {
        this.handler = handler;
        this.routes = routes;
        return this;
    }

    /**
     * Always verifies with the handler's onRequest result. A mode 1 route not yet sent also
     * refreshes owned items. This does not mark the route as sent.
     */
    public final Task dispatch(Request request) {
        Route route = findRoute(request);
        Task requestTask = PurchaseVerifyTask.create(request, this.resolve(request));
        Task task = requestTask;
        if(!route.sent) {
            switch(route.mode) {
                case 0: {
                    break;
                }
                case 1: {
                    task = Task.chain(requestTask, OwnedItemsTask.create());
                    break;
                }
            }
        }
        return task;
    }

    /**
     * Finds a Route object in this PurchaseManager based on its key.
     *
     * @param request The request to be matched
     *
     * @return The matching Route object (if it exists)
     */
    public final Route findRoute(Request request) {
        // The first route whose key matches wins; a later route with the same key is never found.
        // Returns null when none match.
        Route route = null;
        for(int i = 0; i < this.routes.length; i++) {
            if(Strings.equalsNullSafe(this.routes[i].key, request.key)) {
                route = this.routes[i];
                break;
            }
        }
        return route;
    }

    /**
     * Passes the request to the handler unless its route is missing or
     * already sent; routes in mode 1 are marked as sent.
     *
     * @param request Request object to hand over
     */
    public final void send(Request request) {
        Route route = findRoute(request);
        if(route != null && (!route.sent)) {
            // Mode 1 routes reach the handler at most once; mode 0 routes reach it on every call.
            if(route.mode == 1) {
                route.sent = true;
            }
            handler.handle(route, request);
        }
    }

    /**
     * Delegates to the handler, which must be set.
     */
    public final BoolTask resolve(Request request) {
        return handler.onRequest(request);
    }

    /**
     * Finds a matching Route object based on an ID number.
     *
     * @param id Route ID number
     *
     * @return Route based on the given id.
     */
    public final Route routeById(int id) {
        // The first route with this id wins; duplicates after it are never returned.
        Route matchingRoute = null;
        for(int i = 0; i < this.routes.length; i++) {
            if(this.routes[i].id == id) {
                matchingRoute = this.routes[i];
                break;
            }
        }
        return matchingRoute;
    }

    /**
     * Returns whether a Route object has been sent at least once
     * or not.
     *
     * @param id Route ID number
     *
     * @return Whether the given route has been sent.
     */
    public final boolean isSent(int id) {
        // An id with no route reads as not sent.
        boolean sent = false;
        for(int i = 0; i < this.routes.length; i++) {
            if(this.routes[i].id == id) {
                sent = this.routes[i].sent;
                break;
            }
        }
        return sent;
    }
}
