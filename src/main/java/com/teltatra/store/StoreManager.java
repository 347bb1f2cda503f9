package com.teltatra.store;

import com.teltatra.pool.GArrayPool;

/**
 * The permanent components of the store system.
 */
public class StoreManager {

    public static GArrayPool session;
    public static boolean pending;
    public static boolean initialized;

    /**
     * Replaces the session pool and clears pending on every call.
     */
    public static void init() {
        session = GArrayPool.create();
        pending = false;
        initialized = true;
    }

}
