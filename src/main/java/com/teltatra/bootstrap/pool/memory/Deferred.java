/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.pool.memory;

public class Deferred
{
    public static void init()
    {
    }
}
