/*
 * Static int array holder whose reset method has an empty body.
 */
package com.teltatra.bootstrap.tables.lookup;

public class Tables {
    public static int[] values;

    public static void reset() {
    }
}
