package com.teltatra.animation;

/**
 * advance has an empty body; calling it changes no state.
 */
public class NoopUpdate {

    public static void advance() {
    }
}
