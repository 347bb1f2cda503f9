/*
 * Fills a table of count random floats and reads it with index & (count - 1), which wraps only for
 * a power-of-two count; with 2048, noiseAt(2049) reads entry 1. resetTableSize must run before
 * buildTable, and nextNoise increments first, so its first read is entry 1.
 */
package com.teltatra.animation;

import com.teltatra.pool.LaggedFibonacciRandom;

public class NoiseTable {

    public static int noiseIndex;
    public static float[] noiseTable;
    public static int count;

    public static void resetTableSize() {
        count = 2048;
    }

    public static float nextNoise() {
        noiseIndex++;
        return noiseTable[noiseIndex & count - 1];
    }

    public static float noiseAt(int index) {
        return noiseTable[count - 1 & index];
    }

    public static void buildTable() {
        noiseTable = new float[count];
        for (int i = 0; i < count; i++) {
            noiseTable[i] = LaggedFibonacciRandom.randomFloat();
        }
    }
}
