/*
 * Empty class; its static reset() has no body and changes nothing.
 */
package com.teltatra.tables;

public class TableLambda
{
    public static void reset()
    {
    }
}
