/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.pool.loader;

public class Loader
{
    public static void init()
    {
    }
}
