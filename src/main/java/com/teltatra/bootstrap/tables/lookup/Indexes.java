/*
 * Holds a static int array and a reset method with empty body.
 */
package com.teltatra.bootstrap.tables.lookup;

public class Indexes {
    public static int[] values;

    public static void reset() {
    }
}
