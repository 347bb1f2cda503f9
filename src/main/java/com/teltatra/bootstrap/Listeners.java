/*
 * Exposes one static method, attachListeners, whose empty body makes every call a no-op.
 */
package com.teltatra.bootstrap;

/**
 * 리스너 모듈
 */
public class Listeners {

    public static void attachListeners() {
    }
}
