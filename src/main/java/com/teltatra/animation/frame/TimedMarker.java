/*
 * A marker time in seconds; fire has an empty body here.
 */
package com.teltatra.animation.frame;

public class TimedMarker {
    public float time;
    public final TimedMarker setTime(float time) {
        this.time = time;
        return this;
    }
    public void fire() {

    }
}
