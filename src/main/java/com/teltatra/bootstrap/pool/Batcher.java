/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.pool;

public class Batcher
{
    public static void init()
    {
    }
}
