package com.teltatra.pool;

import com.teltatra.geom.Vec2;

/**
 * Holds the shared empty array for pooled
 * instances of type: 'Vec2'.
 */
public class Vec2PoolHolder
{
    /**
     * Zero-length shared array, null until initPool runs.
     */
    public static Vec2[] emptyArray;

    /**
     * Must run before anything reads emptyArray.
     */
    public static void initPool()
    {
        emptyArray = new Vec2[0];
    }
}
