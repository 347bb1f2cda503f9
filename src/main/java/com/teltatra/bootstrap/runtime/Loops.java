/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.runtime;

public class Loops
{
    public static void init()
    {
    }
}
