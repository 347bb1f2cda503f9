package com.teltatra.animation;

/**
 * start has an empty body; calling it changes no state.
 */
public class NoopStartup {

    public static void start() {
    }
}
