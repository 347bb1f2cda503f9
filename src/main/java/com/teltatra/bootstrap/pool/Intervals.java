/*
 * Static initialize has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.pool;

public class Intervals
{
    public static void initialize()
    {
    }
}
