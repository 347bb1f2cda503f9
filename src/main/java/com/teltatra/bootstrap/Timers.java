package com.teltatra.bootstrap;

/**
 * 타이머 모듈
 */
public class Timers {

    /**
     * Exposes one static method, startTimers, with an empty body, so no timer starts.
     */
    public static void startTimers() {
    }
}
