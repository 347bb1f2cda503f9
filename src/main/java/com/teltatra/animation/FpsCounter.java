/*
 * Sums FrameTimer.smoothedDt on each tick and, once interval is reached, stores frames divided by
 * elapsed time as fps and restarts both; interval 0.5 at dt 1/60 updates fps to about 60 every 30
 * ticks.
 */
package com.teltatra.animation;

import com.teltatra.pool.FrameTimer;

public class FpsCounter {

    public float fps;
    public float elapsedTime;
    public int frameCount;
    public float interval;

    public static FpsCounter createWithInterval(float interval) {
        return new FpsCounter().setInterval(interval);
    }

    public final float getFrameDuration() {
        return 1.0F / FrameTimer.smoothedDt;
    }

    public final float getFps() {
        return fps;
    }

    public final void tick() {
        frameCount++;
        elapsedTime += FrameTimer.smoothedDt;
        if (elapsedTime >= interval) {
            fps = frameCount / elapsedTime;
            elapsedTime = 0.0F;
            frameCount = 0;
        }
    }

    public final FpsCounter setInterval(float interval) {
        this.interval = interval;
        return this;
    }
}
