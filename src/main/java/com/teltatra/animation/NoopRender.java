/*
 * render has an empty body; calling it changes no state.
 */
package com.teltatra.animation;

public class NoopRender {

    public static void render() {
    }
}
