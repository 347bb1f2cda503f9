package com.teltatra.animation;

public class ColorLerp {

    // Blends each 8-bit RGB channel from colorA towards colorB by t.
    public static int lerpColor(int colorA, int colorB, float t) {
        // The alpha bits of both colours are dropped, so bits 24-31 of the result are always 0.
        // The casts truncate each channel toward zero.
        int b = colorA & 0xFF;
        int g = (int) ((((colorB & 0xFF00) >> 8) - ((colorA & 0xFF00) >> 8)) * t) + ((colorA & 0xFF00) >> 8);
        int r = (int) ((((colorB & 0xFF0000) >> 16) - ((colorA & 0xFF0000) >> 16)) * t) + ((colorA & 0xFF0000) >> 16);

        return r << 16 | g << 8 | (int) (((colorB & 0xFF) - b) * t) + b;
    }
}
