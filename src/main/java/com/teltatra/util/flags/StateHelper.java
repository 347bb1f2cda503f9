/*
 * Declares one static method whose empty body does nothing when called.
 */
package com.teltatra.util.flags;

public class StateHelper {
    public static void resetState() {
    }
}
