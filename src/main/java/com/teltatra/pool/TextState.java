/*
 * Static text-entry state whose text is guarded by the ConditionLock in store; init creates that
 * lock once and must run before setText.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.threading.ConditionLock;

/**
 * Stores information about the state of text entry.
 */
public class TextState {

    public static ConditionLock store;
    public static boolean ready;
    public static boolean active;
    public static boolean dirty;
    public static String text;

    public static void clearDirty() {
        TextState.dirty = false;
    }

    /**
     * Clears ready and sets dirty, so setTextIfEnabled writes an empty string until ready is set
     * again.
     */
    public static void markDirty() {
        if (!active) {
            ready = false;
            dirty = true;
        } else {
            ready = false;
            dirty = true;
        }
    }

    /**
     * Assigns under the lock and returns the value unchanged.
     */
    public static String setText(String value) {
        store.lock();
        text = value;
        store.unlock();
        return value;
    }

    public static void setTextIfEnabled(String value) {
        if (!active) {

        }

        if (ready) {
            setText(value);
        } else {
            setText("");
        }
    }

    public static void init() {
        if (store == null) {
            store = ConditionLock.create();
        }
    }

}
