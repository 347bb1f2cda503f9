package com.teltatra.animation;

/**
 * clearState has an empty body; calling it changes no state.
 */
public class NoopReset {

    public static void clearState() {
    }
}
