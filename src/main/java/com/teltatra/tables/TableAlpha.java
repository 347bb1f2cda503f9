/*
 * Holds no data, and reset does nothing.
 */
package com.teltatra.tables;

public class TableAlpha
{
    public static void reset()
    {
    }
}
