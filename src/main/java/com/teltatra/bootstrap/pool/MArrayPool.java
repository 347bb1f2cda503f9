/*
 * The shared emptyArray stays null until initEmptyArray stores a zero-length array.
 */
package com.teltatra.bootstrap.pool;

public class MArrayPool
{
    public static Object[] emptyArray;

    public static void initEmptyArray()
    {
        emptyArray = new Object[0];
    }
}
