package com.teltatra.bootstrap.profiling;

import com.teltatra.rfnative.bloom.BloomRenderer;

/**
 * Static front for BloomRenderer. pause, resume, flush and submit do nothing until enable() runs,
 * and again after disable().
 */
public class Profiler {
    public static boolean enabled;

    /**
     * If initialize throws, enabled stays false and the gated calls stay off.
     */
    public static void enable(String reflection, String ripple, String star) {
        BloomRenderer.initialize(reflection, ripple, star);
        Profiler.enabled = true;
    }

    public static void disable() {
        Profiler.enabled = false;
    }

    public static void pause() {
        if(Profiler.enabled) {
            BloomRenderer.bindFullBuffer();
        }
    }

    public static void resume() {
        if(Profiler.enabled) {
            BloomRenderer.unbindFramebuffer();
        }
    }

    public static void flush() {
        if(Profiler.enabled) {
            BloomRenderer.renderBloom();
        }
    }

    public static void submit() {
        if(Profiler.enabled) {
            BloomRenderer.reinitialize();
        }
    }

    /**
     * The setters forward to BloomRenderer whether or not enabled is set, and return their
     * argument unchanged.
     */
    public static float setDepthNear(float distance) {
        BloomRenderer.setThreshold(distance);
        return distance;
    }

    public static float setDepthFar(float distance) {
        BloomRenderer.setFalloff(distance);
        return distance;
    }

    public static float setDepthRange(float range) {
        BloomRenderer.setBloomFactor(range);
        return range;
    }

    public static float setLightAmbient(float value) {
        BloomRenderer.setBrightness(value);
        return value;
    }

    public static float setLightDiffuse(float value) {
        BloomRenderer.setContrast(value);
        return value;
    }

    public static float setLightSpecular(float value) {
        BloomRenderer.setColorWeight(value);
        return value;
    }

    public static float setGamma(float value) {
        BloomRenderer.setBlurScale(value);
        return value;
    }
}
