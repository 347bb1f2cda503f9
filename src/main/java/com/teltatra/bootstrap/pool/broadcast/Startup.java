/*
 * Static prepare has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.pool.broadcast;

public class Startup
{
    public static void prepare()
    {
    }
}
