/*
 * Exposes one static method, applyDefaults, whose empty body leaves all state unchanged.
 */
package com.teltatra.bootstrap;

/**
 * 디폴트
 */
public class Defaults {

    public static void applyDefaults() {
    }
}
