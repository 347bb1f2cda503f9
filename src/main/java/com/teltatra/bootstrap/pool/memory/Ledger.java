/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.pool.memory;

public class Ledger
{
    public static void init()
    {
    }
}
