/*
 * Generates pseudo-random numbers with a subtractive lagged generator over a 55-entry table. seed
 * fills and mixes the table, and nextRaw advances two cursors and stores each difference back. The
 * float and range helpers scale the low 23 bits of that result. The static helpers forward to a
 * shared instance that initRandomGlobal seeds from the current time, so it must run before any of
 * them.
 */
package com.teltatra.pool;

public class LaggedFibonacciRandom {
    private static final int LF_M = 161803398;
    private static final float INV_MASK23 = 1.1920929E-7f;

    public int[] state = new int[56];
    public int indexA = 0;
    public int indexB = 0;

    public static LaggedFibonacciRandom instance;

    public static LaggedFibonacciRandom create(int seed) {
        LaggedFibonacciRandom r = new LaggedFibonacciRandom();
        return r.seed(seed);
    }

    public static void initRandomGlobal() {
        instance = create(com.teltatra.rfnative.rflib.FrameTimer.currentTimeMillisInt());
    }

    public static void warmUp() {
    }

    public static int randomInt() {
        return instance.nextInt();
    }

    public static float randomFloat() {
        return instance.nextFloat();
    }

    public static int randomRange(int lo, int hi) {
        return instance.nextIntRange(lo, hi);
    }

    public static int randomIntBelow(int ceiling) {
        return instance.nextIntBelow(ceiling);
    }

    /**
     * Cursors cycle through 1..55 and skip entry 0; seed leaves them at 0 and 21, so the first
     * call reads entries 1 and 22. Negative differences are masked to non-negative and MAX_VALUE
     * is stepped down, so results lie in 0..MAX_VALUE-1.
     */
    public final int nextRaw() {
        int a = indexA + 1;
        if (a >= 56) a = 1;
        int b = indexB + 1;
        if (b >= 56) b = 1;
        int val = state[a] - state[b];
        if (val < 0) {
            val &= Integer.MAX_VALUE;
        }
        if (val == Integer.MAX_VALUE) {
            val--;
        }
        state[a] = val;
        indexA = a;
        indexB = b;
        return val;
    }

    public final int nextInt() {
        return nextRaw();
    }

    public final float nextUnit() {
        return (float)(nextRaw() & 0x007FFFFF) * INV_MASK23;
    }

    public final float nextFloat() {
        return nextUnit();
    }

    /**
     * The product is truncated toward zero, so lo=3, hi=7 and u=0.99 give 3 + (int)3.96 = 6.
     */
    public final int nextIntRange(int lo, int hi) {
        float u = nextUnit();
        return (int)((float)(hi - lo) * u) + lo;
    }

    public final int nextIntBelow(int ceiling) {
        float u = nextUnit();
        return (int)(u * (float)ceiling);
    }

    /**
     * The seed's sign bit is masked off. Stepping by 21 modulo 55 visits every index 1..54 once.
     * Four passes then subtract the entry 31 places on, wrapping within 1..55, to spread the seed
     * across the table.
     */
    public final LaggedFibonacciRandom seed(int seedVal) {
        int mz = LF_M - (seedVal & Integer.MAX_VALUE);
        state[55] = mz;
        int mk = 1;
        for (int i = 1; i < 55; i++) {
            int ii = (21 * i) % 55;
            state[ii] = mk;
            mk = mz - mk;
            if (mk < 0) {
                mk &= Integer.MAX_VALUE;
            }
            mz = state[ii];
        }
        for (int round = 1; round < 5; round++) {
            for (int i = 1; i < 56; i++) {
                state[i] -= state[1 + (i + 30) % 55];
                if (state[i] < 0) {
                    state[i] &= Integer.MAX_VALUE;
                }
            }
        }
        indexA = 0;
        indexB = 21;
        return this;
    }
}
