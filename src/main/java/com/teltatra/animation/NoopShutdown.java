package com.teltatra.animation;

/**
 * stop has an empty body; calling it changes no state.
 */
public class NoopShutdown {

    public static void stop() {
    }
}
