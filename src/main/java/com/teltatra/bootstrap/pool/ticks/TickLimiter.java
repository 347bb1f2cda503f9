/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.pool.ticks;

public class TickLimiter
{
    public static void init()
    {
    }
}
