/*
 * Exposes one static method, preload, whose empty body loads nothing and returns immediately.
 */
package com.teltatra.bootstrap;

/**
 * 프리로더
 */
public class Preloader {

    public static void preload() {
    }
}
