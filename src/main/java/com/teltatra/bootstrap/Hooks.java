/*
 * Exposes one static method, registerHooks, with an empty body and no side effects.
 */
package com.teltatra.bootstrap;

/**
 * 훅스 모듈
 */
public class Hooks {

    public static void registerHooks() {
    }
}
