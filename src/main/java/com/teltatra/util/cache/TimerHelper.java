/*
 * Declares one static method whose empty body does nothing when called.
 */
package com.teltatra.util.cache;

public class TimerHelper {
    public static void tickTimers() {
    }
}
