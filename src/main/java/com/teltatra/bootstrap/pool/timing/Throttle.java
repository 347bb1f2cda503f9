/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.pool.timing;

public class Throttle
{
    public static void init()
    {
    }
}
