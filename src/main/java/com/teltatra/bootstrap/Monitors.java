/*
 * Exposes one static method, startMonitoring, with an empty body that changes no state.
 */
package com.teltatra.bootstrap;

/**
 * 모니터 모듈
 */
public class Monitors {

    public static void startMonitoring() {
    }
}
