package com.teltatra.pool;

public class FrameTimer {

    public static double lastDt;
    // double-precision for
    // stable accumulation
    public static double elapsed;
    public static double totalTime;
    public static float smoothedDt;
    public static boolean paused;

    /** Lower bound for the spike limit; also seeds the delta history. */
    public static double minDt;

    /** Speed multiplier applied to dt before accumulation. */
    public static double timeScale;

    /** Delta history for smoothing (newest). */
    public static double prevDtA;

    /** Delta history for smoothing (oldest). */
    public static double prevDtB;

    /** Number of frames counted while not paused. */
    public static int frameCount;

    /**
     * 1/60 s; both history slots start at one frame so early averages are not dragged toward zero.
     */
    public static void initTiming() {
        paused = false;
        minDt = 0.016666666666666666;
        prevDtA = minDt;
        prevDtB = minDt;
    }

    /**
     * Call after initTiming, which sets minDt used here.
     */
    public static void resetTiming() {
        timeScale = 1.0;
        smoothedDt = (float) minDt;
        lastDt = 0.0;
    }

    public static void update() {
        com.teltatra.rfnative.rflib.FrameTimer.tick();

        // Apply time scale.
        double scaledDt = timeScale * com.teltatra.rfnative.rflib.FrameTimer.getDeltaSeconds();

        // Accumulate elapsed time (always, even if paused).
        elapsed += scaledDt;

        if (!paused) {
            frameCount++;
            lastDt = scaledDt;
            totalTime += scaledDt;

            // Smoothing: 4-sample average with anti-spike.
            double spikeLimit = smoothedDt * 1.5f;
            if (spikeLimit < minDt) {
                spikeLimit = minDt;
            }
            double clamped = (scaledDt > spikeLimit) ? spikeLimit : scaledDt;
            // Four samples: current smoothed value, clamped new delta, and two older smoothed
            // values, then the history shifts.
            double avg = (smoothedDt + clamped
                    + prevDtA + prevDtB) / 4.0;
            prevDtB = prevDtA;
            prevDtA = smoothedDt;
            smoothedDt = (float) avg;
        }
    }
}
