/*
 * Static store state: init replaces the listener array pool with a new one, clears pending and
 * sets initialized.
 */
package com.teltatra.store;

import com.teltatra.pool.StoreListenerArrayPool;

/**
 * The permanent components of the store system.
 */
public class StoreManager {

    public static StoreListenerArrayPool session;
    public static boolean pending;
    public static boolean initialized;

    public static void init() {
        session = StoreListenerArrayPool.create();
        pending = false;
        initialized = true;
    }

}
