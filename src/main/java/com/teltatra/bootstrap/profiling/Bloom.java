/*
 * Wraps BloomRenderer behind a static enabled flag. enable initializes the renderer with three
 * strings and sets the flag; the bind, unbind, render and reinitialize calls reach the renderer
 * only while the flag is set, so enable must run first. The tuning setters forward unconditionally
 * and return their argument.
 */
package com.teltatra.bootstrap.profiling;

import com.teltatra.rfnative.bloom.BloomRenderer;

public class Bloom {
    public static boolean enabled;

    public static void enable(String reflection, String ripple, String star) {
        BloomRenderer.initialize(reflection, ripple, star);
        Bloom.enabled = true;
    }

    public static void disable() {
        // Only clears the flag; no BloomRenderer call is made, so renderer state stays as it was.
        Bloom.enabled = false;
    }

    public static void bindFullBuffer() {
        if(Bloom.enabled) {
            BloomRenderer.bindFullBuffer();
        }
    }

    public static void unbindFramebuffer() {
        if(Bloom.enabled) {
            BloomRenderer.unbindFramebuffer();
        }
    }

    public static void renderBloom() {
        if(Bloom.enabled) {
            BloomRenderer.renderBloom();
        }
    }

    public static void reinitialize() {
        if(Bloom.enabled) {
            BloomRenderer.reinitialize();
        }
    }

    /**
     * Returns the value it was given, so a call can sit inside an expression; the same holds for
     * every setter below.
     */
    public static float setThreshold(float distance) {
        BloomRenderer.setThreshold(distance);
        return distance;
    }

    public static float setFalloff(float distance) {
        BloomRenderer.setFalloff(distance);
        return distance;
    }

    public static float setBloomFactor(float range) {
        BloomRenderer.setBloomFactor(range);
        return range;
    }

    public static float setBrightness(float value) {
        BloomRenderer.setBrightness(value);
        return value;
    }

    public static float setContrast(float value) {
        BloomRenderer.setContrast(value);
        return value;
    }

    public static float setColorWeight(float value) {
        BloomRenderer.setColorWeight(value);
        return value;
    }

    public static float setBlurScale(float value) {
        BloomRenderer.setBlurScale(value);
        return value;
    }
}
