/*
 * Abstract base; PurchaseManager matches its key against Route keys.
 */
package com.teltatra.bootstrap.store;

public abstract class Request {
    public String key;

    public final Request self() {
        return this;
    }
}
