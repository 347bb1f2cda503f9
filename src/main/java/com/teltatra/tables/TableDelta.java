/*
 * Empty class; its static reset() has no body and changes nothing.
 */
package com.teltatra.tables;

public class TableDelta
{
    public static void reset()
    {
    }
}
