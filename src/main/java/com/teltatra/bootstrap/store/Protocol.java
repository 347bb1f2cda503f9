/*
 * Holds a setup hook whose body is empty; calling it does nothing.
 */
package com.teltatra.bootstrap.store;

public class Protocol {
    public static void setup() {
    }
}
