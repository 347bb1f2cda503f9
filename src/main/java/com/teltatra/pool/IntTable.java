/*
 * Static int array holder whose initialize method has an empty body.
 */
package com.teltatra.pool;

public class IntTable
{
    public static int[] values;

    public static void initialize()
    {
    }
}
