/*
 * Shares a static pending limit and pending count across the program.
 */
package com.teltatra.pool;

public class Counters {

    public static int pendingLimit;
    public static int pendingCount;

    public static void reset() {
    }

}
