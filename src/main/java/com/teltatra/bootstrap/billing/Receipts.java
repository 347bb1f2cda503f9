/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.billing;

public class Receipts
{
    public static void init()
    {
    }
}
