package com.teltatra.pool;

import com.teltatra.geom.Box;

/**
 * Holds the shared empty array for pooled
 * instances of type: 'Box'.
 */
public class BoxPoolHolder
{
    /**
     * Zero-length shared array, null until initPool runs.
     */
    public static Box[] emptyArray;


    /**
     * Must run before anything reads emptyArray.
     */
    public static void initPool()
    {
        emptyArray = new Box[0];
    }

}
