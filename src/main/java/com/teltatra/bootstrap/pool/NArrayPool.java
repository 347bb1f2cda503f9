/*
 * The shared emptyArray stays null until initEmptyArray stores a zero-length array.
 */
package com.teltatra.bootstrap.pool;

public class NArrayPool
{
    public static Object[] emptyArray;

    public static void initEmptyArray()
    {
        emptyArray = new Object[0];
    }
}
