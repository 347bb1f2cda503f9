/* Stand-in for the native bloom post-process renderer of the "rflib" library (its code can't be
 * had: no Java member of the game is native and the library isn't shipped). A plain placeholder:
 * it keeps the settings it is given and draws nothing, so the scene goes straight to the screen. */
package com.teltatra.rfnative.bloom;

public class BloomRenderer {
    public static float threshold, falloff, bloomFactor, brightness, contrast, colorWeight, blurScale;

    public static void initialize(String reflection, String ripple, String star) {
    }

    public static void bindFullBuffer() {
    }

    public static void unbindFramebuffer() {
    }

    public static void renderBloom() {
    }

    public static void reinitialize() {
    }

    public static void setThreshold(float value) {
        threshold = value;
    }

    public static void setFalloff(float value) {
        falloff = value;
    }

    public static void setBloomFactor(float value) {
        bloomFactor = value;
    }

    public static void setBrightness(float value) {
        brightness = value;
    }

    public static void setContrast(float value) {
        contrast = value;
    }

    public static void setColorWeight(float value) {
        colorWeight = value;
    }

    public static void setBlurScale(float value) {
        blurScale = value;
    }
}
