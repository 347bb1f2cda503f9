/*
 * Exposes one static method, resetFlags, whose body is empty, so calls change nothing.
 */
package com.teltatra.bootstrap;

/**
 * 플래그스
 */
public class Flags {

    public static void resetFlags() {
    }
}
